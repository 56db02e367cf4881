/*
 * Shows one coupon exchange order and lets the buyer cancel or pay it. initView stores the hosting
 * fragment and the order, then inflates the layout again, and displayUI fills the text fields from
 * the order and its first product. The order status decides which sections appear: the cancel/pay
 * bar only while waiting for the buyer to pay, and the payment mode and date section only once the
 * seller has completed the order. Cancelling goes through a confirmation dialog and a network
 * call, then closes the page and broadcasts a list refresh. Paying opens the payment fragment and
 * reloads this page when payment finishes.
 */
package com.ixradex.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.acr.coupon.AcrCouponExchangeDetailFragment;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.model.coupon.CouponParaViewModel;
import com.ixradex.model.enums.EnumOrderStatus;
import com.ixradex.model.order.EnumOrderBusinessType;
import com.ixradex.model.order.OrderProductViewModel;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.ProcessOrderRequest;
import com.ixradex.model.pay.OrderPaymentViewModel;
import com.ixradex.model.pay.TradeType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.UIHelper;
import com.ixradex.util.dialog.RepickDialog;

import java.sql.Timestamp;

import net.base.component.utils.DateUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ScreenUtil;
import net.base.components.utils.ToastUtil;

public class AcrCouponExchangeDetailView extends RelativeLayout {

    /**
     * Set by initView; the click handlers navigate through it, so they only work after initView
     * has run with a non-null order.
     */
    private BaseFragment mBaseFragment;
    private OrderViewModel                mModel;

    public AcrCouponExchangeDetailView(Context context) {
        super(context);
    }

    public AcrCouponExchangeDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void initView(BaseFragment fragment, OrderViewModel orderViewModel) {
        // A null order leaves the view untouched, including any content and fields from an earlier
        // call.
        if (orderViewModel == null) {
            return;
        }

        mBaseFragment = fragment;
        mModel = orderViewModel;
        // Clearing first makes repeated initView calls replace the content instead of adding a
        // second copy of the layout.
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_acr_coupon_exchange_detail, null);
        addView(view);
        displayUI(view);

    }

    private void displayUI(View view) {
        ScrollView mScrollView = (ScrollView) view.findViewById(R.id.mer_scrollview);
        LinearLayout mBottomMer = (LinearLayout) view.findViewById(R.id.mer_bottom_layout);
        Button cancelBtn = (Button) view.findViewById(R.id.mer_bottom_cancel_btn);
        Button payBtn = (Button) view.findViewById(R.id.mer_bottom_pay_btn);
        cancelBtn.setOnClickListener(onClickListener);
        payBtn.setOnClickListener(onClickListener);

        // The status must be non-null, since equals is called on it here and again in
        // displayBottom.
        if (mModel.getStatus().equals(EnumOrderStatus.Waiting_Buyer_ToPay)) {
            mBottomMer.setVisibility(VISIBLE);
            // The 50dp bottom padding goes with the visible bottom bar and is reset to zero when
            // the bar is hidden.
            mScrollView.setPadding(0, 0, 0, ScreenUtil.dp2px(getContext().getApplicationContext(), 50.0F));
        } else {
            mBottomMer.setVisibility(GONE);
            mScrollView.setPadding(0, 0, 0, 0);
        }


        // Only the first product is read, so the order must contain at least one product or get(0)
        // throws.
        OrderProductViewModel couponModel = mModel.getProducts().get(0);

        TextView mName = (TextView) view.findViewById(R.id.mer_name);
        mName.setText(couponModel.getName());

        TextView mCount = (TextView) view.findViewById(R.id.mer_count);
        mCount.setText(couponModel.getCount() + "");

        TextView mPrice = (TextView) view.findViewById(R.id.mer_price);
        mPrice.setText(couponModel.getPrice() + "");

        TextView mBuyerId = (TextView) view.findViewById(R.id.mer_buyer_orderid);
        mBuyerId.setText(mModel.getOrderId() + "");

        TextView mBuyer = (TextView) view.findViewById(R.id.mer_buyer);
        mBuyer.setText(mModel.getStore().getStoreName());

        TextView mStatus = (TextView) view.findViewById(R.id.mer_status);
        String status = mModel.getStatus();
        mStatus.setText(UIHelper.handleOrderStatus(status));

        RelativeLayout mPayWayLayout = (RelativeLayout) view.findViewById(R.id.mer_pay_way_layout);
        TextView mPayWay = (TextView) view.findViewById(R.id.mer_pay_way);
        // Same condition as displayBottom, so the payment mode row and the date section appear
        // together.
        if (status.equals(EnumOrderStatus.Seller_Complete_Order)) {
            mPayWayLayout.setVisibility(VISIBLE);
            mPayWay.setText(mModel.getPaymentMode());
        } else {
            mPayWayLayout.setVisibility(GONE);
        }


        TextView mFinalPrice = (TextView) view.findViewById(R.id.mer_final_price);
        mFinalPrice.setText(mModel.getFinalAmount() + "");

        // These views use ids from com.ixradex.cardragonking.R, so the inflated layout must contain
        // them.
        TextView mCouponPrice = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.price);
        mCouponPrice.setText(couponModel.getPrice() + "");

        TextView mCouponScope = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.name);
        CouponParaViewModel para = couponModel.getCouponPara();
        // Missing coupon parameters and an empty scope name both give the view an explicit empty
        // string.
        if (para == null) {
            mCouponScope.setText("");
        } else {
            String scope = para.getStoreOrAlliOrAllName();
            if (TextUtils.isEmpty(scope)) {
                scope = "";
            }
            mCouponScope.setText(scope);
        }

        TextView mCouponCount = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.count);
        // Count is prefixed with a label, e.g. a count of 3 shows "数量3".
        mCouponCount.setText("数量" + couponModel.getCount());

        TextView mCouponType = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.coupon_type);
        String couponType = couponModel.getCouponType();
        mCouponType.setText(UIHelper.showCouponType(couponType));

        displayBottom(view, mModel);

    }

    private void displayBottom(View view, OrderViewModel model) {
        LinearLayout mBottomLayout = (LinearLayout) view.findViewById(com.ixradex.cardragonking.R.id.mer_coupon_lv_bottom);
        if (model.getStatus().equals(EnumOrderStatus.Seller_Complete_Order)) {
            mBottomLayout.setVisibility(VISIBLE);

            TextView mCreateDate = (TextView) mBottomLayout.findViewById(com.ixradex.cardragonking.R.id.mer_coupon_lv_create_date);
            Timestamp createDate = model.getCreateDate();
            // A null date leaves that text view as the layout inflated it; otherwise only the date
            // part is shown, in yyyy-MM-dd form.
            if (createDate != null) {
                mCreateDate.setText(DateUtil.formatTimestamp(createDate, "yyyy-MM-dd"));
            }

            Timestamp payDate = model.getOrderPayDate();
            TextView mPayDate = (TextView) mBottomLayout.findViewById(com.ixradex.cardragonking.R.id.mer_coupon_lv_pay_date);
            if (payDate != null) {
                mPayDate.setText(DateUtil.formatTimestamp(payDate, "yyyy-MM-dd"));
            }

            TextView mFinalAmount = (TextView) mBottomLayout.findViewById(com.ixradex.cardragonking.R.id.final_amount);
            mFinalAmount.setText(model.getFinalAmount() + "");

        } else {
            mBottomLayout.setVisibility(GONE);
        }
    }


    /**
     * Shared by both bottom buttons and dispatched by view id; cancel asks for confirmation first,
     * pay starts at once.
     */
    private View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.mer_bottom_cancel_btn) {
                showCancelDialog();
            } else if (id == R.id.mer_bottom_pay_btn) {
                requestPay();
            }
        }
    };


    /**
     * Sends the cancel as a ProcessOrderRequest with the OrderCancel business type; only success
     * is handled here: a toast, one pop, then a local broadcast with the action
     * ACR_COUPON_EXCHANGE_LIST for receivers registered on that action.
     */
    private void requestCancel() {
        ProcessOrderRequest request = new ProcessOrderRequest();
        request.setOrderId(mModel.getOrderId());
        request.setBusinessType(EnumOrderBusinessType.OrderCancel.getValue());

        ExiuNetWorkFactory.getInstance().orderProcess(request, new ExiuCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ToastUtil.showShort("取消订单成功");
                mBaseFragment.popStack();

                // 刷新
                Intent intent = new Intent("ACR_COUPON_EXCHANGE_LIST");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
    }

    private void showCancelDialog() {
        RepickDialog dialog = new RepickDialog(getContext());
        // The cancel request is sent only from confirm, so dismissing the dialog sends nothing.
        dialog.show("确定取消订单？", new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
                requestCancel();
            }
        });
    }

    /**
     * The finish listener is set through a static setter before the payment fragment launches.
     * When payment finishes, whatever the successful flag says, it pops back to the detail
     * fragment by class name and reloads the order, so mBaseFragment must be an
     * AcrCouponExchangeDetailFragment or the cast throws.
     */
    private void requestPay() {
        //刷新本页面
        OwnerPaymentFragment.setOnPayFinishListener(new OwnerPaymentFragment.OnPayFinishListener() {
            @Override
            public void onPayFinished(Boolean successful) {
                mBaseFragment.popStack(AcrCouponExchangeDetailFragment.class.getName());
                ((AcrCouponExchangeDetailFragment) mBaseFragment).getModelFromId(mBaseFragment.getView());
            }
        });


        // The payment screen receives the order id as a ServiceOrder payment under the key
        // "OrderPaymentViewModel", stored before launch.
        mBaseFragment.put("OrderPaymentViewModel", new OrderPaymentViewModel(mModel.getOrderId(), TradeType.ServiceOrder));
        mBaseFragment.launch(true, OwnerPaymentFragment.class);
    }
}

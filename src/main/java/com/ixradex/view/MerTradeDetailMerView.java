/*
 * Renders one order's details into a freshly inflated layout and handles two actions on it:
 * cancelling the order and paying for it. initView must run first, because displayUI,
 * displayBottom and both button actions read mBaseFragment and mModel. The order status decides
 * what is visible: the cancel/pay bar appears only while the order awaits the buyer's payment, and
 * the pay-way row and the dated bottom block appear only for completed orders. A successful cancel
 * pops the fragment and broadcasts "MER_TRADE_LIST_REFRESH" locally. A finished payment pops back
 * to MerTradeDetailFragment and asks it to reload the order.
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
import com.ixradex.fragment.mer.MerTradeDetailFragment;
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

public class MerTradeDetailMerView extends RelativeLayout {

    /**
     * Host fragment used for navigation (popStack, put, launch); requestPay casts it to
     * MerTradeDetailFragment, so it must be that type when the pay button is used.
     */
    private BaseFragment mBaseFragment;
    private OrderViewModel mModel;

    public MerTradeDetailMerView(Context context) {
        super(context);
    }

    public MerTradeDetailMerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null model is ignored and any earlier content stays on screen; otherwise old children are
     * removed first, so repeated calls replace the layout instead of stacking copies.
     */
    public void initView(BaseFragment baseFragment, OrderViewModel orderViewModel) {
        if (orderViewModel != null) {
            mBaseFragment = baseFragment;
            mModel = orderViewModel;
            removeAllViews();
            // With a null root the inflated view's own layout_* attributes are not applied, and
            // addView gives it this RelativeLayout's default params.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_mer_trade_detail_by_mer, null);
            this.addView(v);
            displayUI(v);
        }
    }

    /**
     * Requires a non-empty product list, a non-null status and a non-null receiving store, since
     * each is dereferenced without a check.
     */
    private void displayUI(View view) {
        ScrollView mScrollView = (ScrollView) view.findViewById(R.id.mer_scrollview);
        LinearLayout mBottomMer = (LinearLayout) view.findViewById(R.id.mer_bottom_layout);
        Button cancelBtn = (Button) view.findViewById(R.id.mer_bottom_cancel_btn);
        Button payBtn = (Button) view.findViewById(R.id.mer_bottom_pay_btn);
        cancelBtn.setOnClickListener(onClickListener);
        payBtn.setOnClickListener(onClickListener);

        // While the bar is shown the scroll view gets a 50dp bottom padding, and the padding is
        // reset to zero otherwise.
        if (mModel.getStatus().equals(EnumOrderStatus.Waiting_Buyer_ToPay)) {
            mBottomMer.setVisibility(View.VISIBLE);
            mScrollView.setPadding(0, 0, 0, ScreenUtil.dp2px(getContext().getApplicationContext(), 50.0F));
        } else {
            mBottomMer.setVisibility(View.GONE);
            mScrollView.setPadding(0, 0, 0, 0);
        }

        //获取订单第一个产品（默认只有一个）
        OrderProductViewModel couponModel = mModel.getProducts().get(0);
        TextView mName = (TextView) view.findViewById(R.id.mer_name);
        mName.setText(couponModel.getName());
        TextView mCount = (TextView) view.findViewById(R.id.mer_count);
        mCount.setText(couponModel.getCount() + "");
        TextView mPrice = (TextView) view.findViewById(R.id.mer_price);
        mPrice.setText(couponModel.getPrice() + "");
        TextView mBuyerId = (TextView) view.findViewById(R.id.mer_buyer_ordeid);
        mBuyerId.setText(mModel.getOrderId() + "");
        TextView mBuyer = (TextView) view.findViewById(R.id.mer_buyer);
        mBuyer.setText(mModel.getRecieveStore().getStoreName());
        TextView mStatus = (TextView) view.findViewById(R.id.mer_status);
        String status = mModel.getStatus();
        mStatus.setText(UIHelper.handleOrderStatus(status));
        RelativeLayout mPayWayLayout = (RelativeLayout) view.findViewById(R.id.mer_pay_way_layout);
        TextView mPayWay = (TextView) view.findViewById(R.id.mer_pay_way);
        // The payment mode row appears only when the seller has completed the order.
        if (status.equals(EnumOrderStatus.Seller_Complete_Order)) {
            mPayWayLayout.setVisibility(VISIBLE);
            mPayWay.setText(mModel.getPaymentMode());
        } else {
            mPayWayLayout.setVisibility(GONE);
        }
        TextView mFinalPrice = (TextView) view.findViewById(R.id.mer_final_price);
        mFinalPrice.setText(mModel.getFinalAmount() + "");

        //卡券
        TextView mCouponPrice = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.price);
        mCouponPrice.setText(couponModel.getPrice() + "");
        TextView mCouponScope = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.name);
        CouponParaViewModel para = couponModel.getCouponPara();
        // Both a missing coupon parameter and an empty scope name end as an empty scope label, so
        // the label never shows "null".
        String couponScopeRes = "";
        if (para == null) {
            mCouponScope.setText(couponScopeRes);
        } else {
            String scope = para.getStoreOrAlliOrAllName();
            if (TextUtils.isEmpty(scope)) {
                scope = "";
            }
            mCouponScope.setText(scope);
        }

        TextView mCouponCount = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.count);
        // The count is prefixed with the "数量" label, so a count of 2 shows as "数量2".
        mCouponCount.setText("数量" + couponModel.getCount());
        TextView mCouponType = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.coupon_type);
        String couponType = couponModel.getCouponType();
        mCouponType.setText(UIHelper.showCouponType(couponType));

        //显示底部
        displayBottom(view, mModel);
    }

    /**
     * Only completed orders show this block. A null create or pay date leaves that text as the
     * layout defines it; otherwise dates are shown as yyyy-MM-dd without time.
     */
    private void displayBottom(View view, OrderViewModel model) {
        LinearLayout mBottomLayout = (LinearLayout) view.findViewById(com.ixradex.cardragonking.R.id.mer_coupon_lv_bottom);
        if (model.getStatus().equals(EnumOrderStatus.Seller_Complete_Order)) {
            mBottomLayout.setVisibility(View.VISIBLE);
            TextView mCreateDate = (TextView) mBottomLayout.findViewById(com.ixradex.cardragonking.R.id.mer_coupon_lv_create_date);
            Timestamp createDate = model.getCreateDate();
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
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by both bottom buttons and dispatched on view id; as a field initializer it exists
     * before initView attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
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

    //取消订单
    private void requestCancel() {
        // Cancelling is sent as a generic order-process request whose business type is the
        // OrderCancel value; only onSuccess is overridden, so failures take the ExiuCallBack
        // default.
        ProcessOrderRequest request = new ProcessOrderRequest();
        request.setOrderId(mModel.getOrderId());
        int businessType = EnumOrderBusinessType.OrderCancel.getValue();
        request.setBusinessType(businessType);

        ExiuNetWorkFactory.getInstance().orderProcess(request, new ExiuCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ToastUtil.showShort("取消订单成功");
                mBaseFragment.popStack();
                Intent intent = new Intent("MER_TRADE_LIST_REFRESH");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
    }

    //取消订单确认框
    private void showCancelDialog() {
        // requestCancel runs only when the user confirms; dismissing the dialog sends nothing.
        RepickDialog dialog = new RepickDialog(getContext());
        dialog.show("确定取消订单？", new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
                requestCancel();
            }
        });
    }

    /**
     * The finish listener is set through a static method on OwnerPaymentFragment before launch,
     * and the payment model is stored under the "OrderPaymentViewModel" key that the payment
     * screen reads; the callback then pops back to the detail fragment and reloads it from its
     * view.
     */
    private void requestPay() {
        OwnerPaymentFragment.setOnPayFinishListener(new OwnerPaymentFragment.OnPayFinishListener() {
            @Override
            public void onPayFinished(Boolean successful) {
                mBaseFragment.popStack(MerTradeDetailFragment.class.getName());
                ((MerTradeDetailFragment) mBaseFragment).getModelFromId(mBaseFragment.getView());
            }
        });
        mBaseFragment.put("OrderPaymentViewModel",
                new OrderPaymentViewModel(mModel.getOrderId(), TradeType.ServiceOrder));
        mBaseFragment.launch(true, OwnerPaymentFragment.class);
    }
}

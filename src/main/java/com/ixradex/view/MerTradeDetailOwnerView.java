/*
 * Shows one order with its product image, buyer, consignee, status, refund, payment mode and an
 * editable final amount, and handles price changes and refund confirm or reject. initView must run
 * first, because everything after it reads mBaseFragment and mModel. Status picks the visible
 * rows: the refund row only for Refunded; payment mode hidden when the order is waiting for
 * payment or cancelled; price editing only while waiting for payment; refund buttons only for
 * PendingRefund. Refund actions go through a dialog, then a network call, and on success toast,
 * broadcast "MER_TRADE_LIST_REFRESH" and pop the fragment. A price change keeps the screen open
 * and updates mModel instead.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.MerCouponListViewCtrl;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.enums.EnumOrderStatus;
import com.ixradex.model.order.ChangFinalAmountRequest;
import com.ixradex.model.order.ConfirmRefundRequest;
import com.ixradex.model.order.EnumOrderBusinessType;
import com.ixradex.model.order.OrderCouponViewModel;
import com.ixradex.model.order.OrderProductViewModel;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.ProcessOrderRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.FormatHelper;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.UIHelper;
import com.ixradex.util.dialog.OrderInputRefundDialog;
import com.ixradex.util.dialog.RepickDialog;

import java.util.List;

import net.base.component.image.PicStorage;
import net.base.component.utils.DateUtil;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ExiuDoubleWatcher;
import net.base.components.utils.ToastUtil;

public class MerTradeDetailOwnerView extends RelativeLayout {
    /**
     * Host fragment, used only to pop the stack after a refund action succeeds.
     */
    private BaseFragment mBaseFragment;
    /**
     * The order on display; requestChangeFinalAmount writes the new final amount back into it, so
     * later refund checks compare against the changed price.
     */
    private OrderViewModel mModel;

    public MerTradeDetailOwnerView(Context context) {
        super(context);
    }

    public MerTradeDetailOwnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null model is ignored; otherwise earlier children are cleared before re-inflating, so a
     * repeated call replaces the layout.
     */
    public void initView(BaseFragment baseFragment, OrderViewModel orderViewModel) {
        if (orderViewModel != null) {
            mBaseFragment = baseFragment;
            mModel = orderViewModel;
            removeAllViews();
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_mer_trade_detail_by_owner, null);
            this.addView(v);
            displayUI(v);
        }
    }

    /**
     * Assumes a non-empty product list and a non-null status; only the first product is shown. The
     * user is also dereferenced whenever the order has no receiving store.
     */
    private void displayUI(View v) {
        //获取订单第一个产品（默认只有一个)
        OrderProductViewModel productModel = mModel.getProducts().get(0);
        // Shows the first picture URL of the product, with the sp_unupload drawable passed to the
        // image helper as the fallback image.
        requestImg((ImageView) v.findViewById(R.id.owner_img), productModel.getProductPics());
        TextView ownerName = (TextView) v.findViewById(R.id.owner_name);
        ownerName.setText(productModel.getName());
        TextView ownerCount = (TextView) v.findViewById(R.id.owner_count);
        ownerCount.setText("×" + productModel.getCount());
        TextView ownerPrice = (TextView) v.findViewById(R.id.owner_price);
        ownerPrice.setText(productModel.getPrice() + "");

        TextView orderid = (TextView) v.findViewById(R.id.owner_orderid);
        orderid.setText(mModel.getOrderId() + "");
        TextView buyer = (TextView) v.findViewById(R.id.owner_account);
        // The buyer label prefers the receiving store's name and falls back to the user's name
        // passed through handleUserName.
        if (mModel.getRecieveStore() != null) {
            buyer.setText(mModel.getRecieveStore().getStoreName());
        }else {
            buyer.setText(UIHelper.handleUserName(mModel.getUser().getUserName()));
        }
        // The row is hidden only when the contact name is empty, so a phone number alone is never
        // shown; otherwise the name and phone are joined by three spaces.
        if (TextUtils.isEmpty(mModel.getConsigneeContact())) {
            v.findViewById(R.id.owner_receive_name_layout).setVisibility(GONE);
        } else {
            TextView receiveName = (TextView) v.findViewById(R.id.owner_receive_name);
            receiveName.setText(mModel.getConsigneeContact() + "   " + mModel.getConsigneePhone());
        }
        if (TextUtils.isEmpty(mModel.getConsigneeAdd())) {
            v.findViewById(R.id.owner_receive_address_layout).setVisibility(GONE);
        } else {
            TextView receiveAddress = (TextView) v.findViewById(R.id.owner_receive_address);
            receiveAddress.setText(mModel.getConsigneeAdd());
        }
        String status = mModel.getStatus();
        TextView mStatusTv = (TextView) v.findViewById(R.id.owner_status);
        mStatusTv.setText(UIHelper.handleOrderStatus(status));
        // Completed orders get the _646464 colour and every other status gets _5fbe2c; both are
        // read through BaseMainActivity.getActivity(), which must be available here.
        mStatusTv.setTextColor(status.equals(EnumOrderStatus.Seller_Complete_Order) ? BaseMainActivity.getActivity().getResources().getColor(com.ixradex.cardragonking.R.color._646464) : BaseMainActivity.getActivity().getResources().getColor(com.ixradex.cardragonking.R.color._5fbe2c));
        TextView mCreateDateTv = (TextView) v.findViewById(R.id.owner_create_date);
        // Unlike the date-only format used in the merchant view, this keeps the time: yyyy-MM-dd
        // HH:mm:ss.
        mCreateDateTv.setText(DateUtil.formatTimestamp(mModel.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));

        RelativeLayout mRefundLayout = (RelativeLayout) v.findViewById(R.id.owner_refund_layout);
        TextView mRefundAmountTv = (TextView) v.findViewById(R.id.owner_refund_amount);
        // The refund amount text is filled for every order, but its row is made visible only when
        // the status is Refunded.
        mRefundAmountTv.setText(FormatHelper.formatDouble(mModel.getRefundAmount()).toString());
        if (status.equals(EnumOrderStatus.Refunded)) {
            mRefundLayout.setVisibility(VISIBLE);
        } else {
            mRefundLayout.setVisibility(GONE);
        }
        RelativeLayout owner_pay_way_rl = (RelativeLayout) v.findViewById(R.id.owner_pay_way_rl);
        TextView owner_pay_way = (TextView) v.findViewById(R.id.owner_pay_way);
        if (status.equals(EnumOrderStatus.Waiting_Buyer_ToPay) || status.equals(EnumOrderStatus.Canceled_Order)) {
            owner_pay_way_rl.setVisibility(GONE);
        } else {
            owner_pay_way_rl.setVisibility(VISIBLE);
            String payMode = mModel.getPaymentMode();
            if (TextUtils.isEmpty(payMode)) {
                // An empty payment mode is replaced by the R.string.nothing text, so the row never
                // shows blank.
                payMode = getContext().getString(R.string.nothing);
            }
            owner_pay_way.setText(payMode);
        }

        // The amount field starts disabled; only the edit icon enables it, and saving disables it
        // again.
        final EditText mFinalAmount = (EditText) v.findViewById(com.ixradex.cardragonking.R.id.final_amount);
        mFinalAmount.setEnabled(false);
        final ImageView mFinalAmountEdit = (ImageView) v.findViewById(R.id.final_amount_edit_img);
        final ImageView mFinalAmountSave = (ImageView) v.findViewById(R.id.final_amount_save_img);
        final MerCouponListViewCtrl mCouponListViewCtrl = (MerCouponListViewCtrl) v.findViewById(R.id.coupon_lv_ctrl);
        List<OrderCouponViewModel> couponList = mModel.getDeductionCoupons();
        mFinalAmount.setText(mModel.getFinalAmount() + "");
        // The coupon list control is set up only when the order has deduction coupons; otherwise
        // it is left as inflated.
        if (!CollectionUtil.isEmpty(couponList)) {
            mCouponListViewCtrl.initView(mModel);
        }

        // Enables the field, moves focus and the caret to the end of the text, opens the keyboard,
        // then swaps the edit icon for the save icon.
        mFinalAmountEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinalAmount.setEnabled(true);
                mFinalAmount.requestFocusFromTouch();
                mFinalAmount.requestFocus();
                mFinalAmount.setSelection(mFinalAmount.length());
                CommonUtil.showImm(getContext(), mFinalAmount);
                mFinalAmountEdit.setVisibility(GONE);
                mFinalAmountSave.setVisibility(VISIBLE);
            }
        });

        mFinalAmount.addTextChangedListener(new ExiuDoubleWatcher(mFinalAmount));

        // Saving restores read-only mode and the icons before parsing. If parseDouble yields null,
        // the field reverts to the model's amount and no request is sent; for example, a saved
        // "12.5" is sent as 12.5.
        mFinalAmountSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinalAmount.setEnabled(false);
                mFinalAmountEdit.setVisibility(VISIBLE);
                mFinalAmountSave.setVisibility(GONE);
                CommonUtil.hideImm(getContext(), mFinalAmount);

                Double newFinallyAmount = FormatHelper.parseDouble(mFinalAmount.getText().toString().toString().trim());
                if (newFinallyAmount == null) {
                    mFinalAmount.setText(mModel.getFinalAmount() + "");
                    return;
                }
                requestChangeFinalAmount(newFinallyAmount);
            }
        });
        //不为EnumOrderStatus.Waiting_Buyer_ToPay不显示改价
        if (status.equals(EnumOrderStatus.Waiting_Buyer_ToPay)){
            mFinalAmountEdit.setVisibility(VISIBLE);
            mFinalAmountSave.setVisibility(GONE);
        }else{
            mFinalAmountEdit.setVisibility(GONE);
            mFinalAmountSave.setVisibility(GONE);
        }
        //底部
        LinearLayout btnLayout = (LinearLayout) v.findViewById(R.id.owner_bottom_layout);
        Button btnConfirm = (Button) v.findViewById(R.id.owner_confirm_btn);
        Button btnReject = (Button) v.findViewById(R.id.owner_reject_btn);
        btnConfirm.setOnClickListener(onClickListener);
        btnReject.setOnClickListener(onClickListener);

        // The confirm and reject buttons exist only for orders with a pending refund request.
        if (status.equals(EnumOrderStatus.PendingRefund)) {
            btnLayout.setVisibility(VISIBLE);
        } else {
            btnLayout.setVisibility(GONE);
        }
    }

    //同意退款
    private void requestConfirm(Double refundAmount) {

        // Sends the order id with the amount the user entered in the dialog; the screen closes
        // only after the server reports success.
        ConfirmRefundRequest request = new ConfirmRefundRequest();
        request.setOrderId(mModel.getOrderId());
        request.setRefundAmount(refundAmount);
        ExiuNetWorkFactory.getInstance().orderConfirmRefund(request, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                ToastUtil.showShort("同意订单退款成功");
                Intent intent = new Intent("MER_TRADE_LIST_REFRESH");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                mBaseFragment.popStack();
            }
        });
    }

    //同意退款确认框
    private void showConfirmDialog() {
        // The order's final amount is passed to the dialog, and the entered value is checked
        // against it. With a final amount of 100.0, an entry of 120 is refused with a toast, while
        // 100 or 80 is sent; an unparsable entry arrives as null and is also refused.
        if (mModel != null) {
            OrderInputRefundDialog dialog = new OrderInputRefundDialog(getContext());
            dialog.show("确定同意订单退款？", mModel.getFinalAmount(), new OrderInputRefundDialog.InputRefundListener() {
                @Override
                public void confirm(Double refundAmount) {
                    if (refundAmount == null) {
                        ToastUtil.showShort("请输入正确的退款金额");
                    } else if (refundAmount > mModel.getFinalAmount()) {
                        ToastUtil.showShort("请输入不超过实付款的退款金额");
                    } else {
                        requestConfirm(refundAmount);
                    }
                }
            });
        }
    }

    //拒绝退款
    private void requestReject() {
        // Rejecting needs only the order id; no amount is sent.
        ExiuNetWorkFactory.getInstance().orderRejectRefund(mModel.getOrderId(), new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                ToastUtil.showShort("拒绝订单退款成功");
                Intent intent = new Intent("MER_TRADE_LIST_REFRESH");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                mBaseFragment.popStack();
            }
        });
    }

    //拒绝退款确认框
    private void showRejectDialog() {
        RepickDialog dialog = new RepickDialog(getContext());
        dialog.show("确定拒绝订单退款？", new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
                requestReject();
            }
        });
    }

    //取消订单确认框
    private void showCancelDialog() {
        RepickDialog dialog = new RepickDialog(getContext());
        dialog.show("确定取消订单？", new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
                requestCancel();
            }
        });
    }

    //取消订单
    private void requestCancel() {
        ProcessOrderRequest request = new ProcessOrderRequest();
        request.setOrderId(mModel.getOrderId());
        int businessType = EnumOrderBusinessType.OrderCancel.getValue();
        request.setBusinessType(businessType);

        ExiuNetWorkFactory.getInstance().orderProcess(request, new ExiuCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ToastUtil.showShort("取消订单成功");
                Intent intent = new Intent("MER_TRADE_LIST_REFRESH");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                mBaseFragment.popStack();
            }
        });
    }

    /**
     * Dispatches only the refund confirm and reject buttons, each through its own confirmation
     * dialog.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.owner_confirm_btn) {
                showConfirmDialog();
            } else if (id == R.id.owner_reject_btn) {
                showRejectDialog();
            }
        }
    };

    private void requestImg(ImageView view, List<PicStorage> picStorages) {
        String imgPath = ImageViewHelper.getFirstUrlFromPicStorages(picStorages);
        ImageViewHelper.displayImage(view, imgPath, R.drawable.sp_unupload);
    }

    //改价请求
    private void requestChangeFinalAmount(final double finalAmount) {
        // A true result shows success, stores the new amount in mModel and broadcasts the list
        // refresh. A false or null result, or a failed call, puts the model's current amount back
        // into the field, so the field never keeps an unsaved price.
        ChangFinalAmountRequest request = new ChangFinalAmountRequest();
        request.setFinalAmount(finalAmount);
        request.setOrderId(mModel.getOrderId());

        ExiuNetWorkFactory.getInstance().orderChangFinalAmount(request, new ExiuCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result != null && result == true) {
                    ToastUtil.showShort("改价成功！");
                    mModel.setFinalAmount(finalAmount);
                    Intent intent = new Intent("MER_TRADE_LIST_REFRESH");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else {
                    ToastUtil.showShort("改价失败！");
                    ((EditText) findViewById(com.ixradex.cardragonking.R.id.final_amount)).setText(mModel.getFinalAmount() + "");
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                ((EditText) findViewById(com.ixradex.cardragonking.R.id.final_amount)).setText(mModel.getFinalAmount() + "");
            }
        });
    }
}

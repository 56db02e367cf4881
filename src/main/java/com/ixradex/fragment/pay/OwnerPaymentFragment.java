package com.ixradex.fragment.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.pay.OrderPaymentViewModel;
import com.ixradex.model.pay.PaymentViewModel;

import net.base.components.utils.ToastUtil;

/**
 * Pays submitted orders. The caller puts the orders under "OrderPaymentViewModel" and sets the
 * listener that is told how the payment ended, then launches this page. It lists the orders and
 * offers the pay button. No payment channel (WeChat, Alipay, wallet) is in this build yet, so a
 * payment cannot be made: the button says so and reports the payment as not made.
 */
public class OwnerPaymentFragment extends BaseFragment {

    /**
     * Told how a payment ended: true when it was paid.
     */
    public interface OnPayFinishListener {
        void onPayFinished(Boolean successful);
    }

    private static OnPayFinishListener onPayFinishListener;
    private static PaymentViewModel paymentViewModel;

    public static OnPayFinishListener getOnPayFinishListener() {
        return onPayFinishListener;
    }

    public static void setOnPayFinishListener(OnPayFinishListener listener) {
        onPayFinishListener = listener;
    }

    /**
     * The payment under way, for the screens that finish it (such as the WeChat pay result).
     */
    public static PaymentViewModel getPaymentViewModel() {
        return paymentViewModel;
    }

    public static void setPaymentViewModel(PaymentViewModel model) {
        paymentViewModel = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_owner_payment, container, false);
        OrderPaymentViewModel orders = (OrderPaymentViewModel) get("OrderPaymentViewModel");
        ((TextView) view.findViewById(R.id.payment_count)).setText("共" + orders.getOrderId().size() + "个订单待支付");
        ((TextView) view.findViewById(R.id.payment_orders)).setText(TextUtils.join("\n", orders.getOrderId()));
        Button pay = (Button) view.findViewById(R.id.payment_pay);
        pay.setBackgroundColor(BaseMainActivity.getMainColor());
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        return view;
    }

    private void pay() {
        ToastUtil.showShort("暂不支持在线支付，订单未支付");
        if (onPayFinishListener != null) {
            onPayFinishListener.onPayFinished(false);
        }
    }
}

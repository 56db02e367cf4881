package com.ixradex.fragment.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.ExiuApplication;
import com.ixradex.LaunchUtilsSuper;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.enums.EnumPaymentModeType;
import com.ixradex.model.pay.OrderPaymentViewModel;
import com.ixradex.model.pay.PaymentViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.dialog.SetPayPwdDialog;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * Pays orders. The caller puts the orders under "OrderPaymentViewModel" and sets the listener
 * that is told how the payment ended, then launches this page. The page asks the backend for the
 * payment, shows its amount and pays it from the wallet balance with the pay password (a user
 * without one is led to set it first), or through WeChat, Alipay or the bank; those tell the
 * listener themselves when they come back.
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

    private PaymentViewModel payment;
    private RadioGroup channels;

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
        final TextView amount = (TextView) view.findViewById(R.id.payment_amount);
        final Button pay = (Button) view.findViewById(R.id.payment_pay);
        channels = (RadioGroup) view.findViewById(R.id.payment_channels);
        OrderPaymentViewModel orders = (OrderPaymentViewModel) get("OrderPaymentViewModel");
        ((TextView) view.findViewById(R.id.payment_count)).setText("共" + orders.getOrderId().size() + "个订单");
        pay.setBackgroundColor(BaseMainActivity.getMainColor());
        pay.setEnabled(false);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        ExiuNetWorkFactory.getInstance().paymentApiGetPaymentViewModelByOrderId(orders, new ExiuCallBack<PaymentViewModel>() {
            @Override
            public void onSuccess(PaymentViewModel result) {
                payment = result;
                amount.setText("￥" + result.getAmount());
                pay.setEnabled(true);
            }
        });
        return view;
    }

    private void pay() {
        int channel = channels.getCheckedRadioButtonId();
        if (channel == R.id.pay_balance) {
            payFromBalance();
        } else if (channel == R.id.pay_wechat) {
            if (WXAPIFactory.createWXAPI(activity, null).isWXAppInstalled()) {
                submit(EnumPaymentModeType.WeiXinApp, null);
            } else {
                ToastUtil.showShort(getString(R.string.isWeiXinInstalled));
            }
        } else if (channel == R.id.pay_alipay) {
            submit(EnumPaymentModeType.AlipaySDK, null);
        } else if (channel == R.id.pay_bank) {
            submit(EnumPaymentModeType.Bank, null);
        }
    }

    private void payFromBalance() {
        if (Boolean.TRUE.equals(Const.getUSER().isHavePaymentPassword())) {
            new InputPayPwdDialog(activity).show("支付金额", payment.getAmount(), new InputPayPwdDialog.OnInputFinishListenerIml() {
                @Override
                public void onInputFinish(String psw) {
                    submit(EnumPaymentModeType.Balance, psw);
                }
            });
        } else {
            new SetPayPwdDialog(activity).show(getString(R.string.desc_set_pay_pwd), new SetPayPwdDialog.SetPayPwdListener() {
                @Override
                public void confirm() {
                    LaunchUtilsSuper.getLoader().launchSetPayPwdFragment(OwnerPaymentFragment.this);
                }
            });
        }
    }

    /**
     * Submits the payment in the mode; a balance payment is paid when the backend accepts it, the
     * other modes go on to their channel with what the backend answered.
     */
    private void submit(final String mode, String password) {
        payment.setEnumPaymentModeType(mode);
        payment.setWalletPassword(password);
        ExiuNetWorkFactory.getInstance().paymentApiSubmitPayment(payment, new ExiuCallBack<PaymentViewModel>() {
            @Override
            public void onSuccess(PaymentViewModel result) {
                setPaymentViewModel(result);
                if (EnumPaymentModeType.Balance.equals(mode)) {
                    ToastUtil.showShort("支付成功！");
                    if (onPayFinishListener != null) {
                        onPayFinishListener.onPayFinished(true);
                    }
                } else if (EnumPaymentModeType.WeiXinApp.equals(mode)) {
                    WeChat.pay(result, activity);
                } else if (EnumPaymentModeType.AlipaySDK.equals(mode)) {
                    AliPay.pay(result, activity);
                } else {
                    Intent intent = new Intent(ExiuApplication.getContext(), BankPayActivity.class);
                    intent.putExtra(BankPayActivity.BankPayInfo, result.getPayHtml());
                    startActivity(intent);
                }
            }
        });
    }
}

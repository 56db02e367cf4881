package com.ixradex.fragment.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.ixradex.ExiuApplication;
import com.ixradex.model.pay.PaymentViewModel;

import net.base.components.utils.ToastUtil;

/**
 * Pays through the Alipay SDK with the signed order that the backend made (sdkSignInfo). The SDK
 * blocks until the user is done, so it runs off the main thread; its answer (resultStatus 9000
 * for paid) goes to OwnerPaymentFragment's finish listener. Alipay tells the backend itself.
 */
public class AliPay {

    private static final String PAID = "resultStatus={9000}";

    public static void pay(final PaymentViewModel viewModel, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(viewModel.getSdkSignInfo(), true);
                ExiuApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finish(result != null && result.contains(PAID));
                    }
                });
            }
        }).start();
    }

    private static void finish(boolean successful) {
        ToastUtil.showShort(successful ? "支付成功！" : "支付未完成");
        if (OwnerPaymentFragment.getOnPayFinishListener() != null) {
            OwnerPaymentFragment.getOnPayFinishListener().onPayFinished(successful);
        }
    }
}

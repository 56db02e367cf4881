// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves. There is no Alipay
// here: every payment comes back as not paid, resultStatus 4000 (订单支付失败).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order; the answer is Alipay's "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}

/*
 * Starts a WeChat payment from server-provided payment data. getAppId picks the app id for the
 * running app, and pay registers that id with the WeChat API and sends a PayReq filled from the
 * view model.
 */
package com.ixradex.fragment.pay;

import android.app.Activity;

import com.ixradex.Const;
import com.ixradex.model.pay.PaymentViewModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.base.components.sdk.BaseApplication;
import net.base.components.utils.AppUtil;

public class WeChat {

    public static  String getAppId() {
        // The package-name check runs first, so that package gets its own id even if a Const flag
        // below is also set. The remaining checks go in order: car owner, acr, exp, mer. Null is
        // returned when none match.
        if ( AppUtil.getPkgName(BaseApplication.getInstance()).equals("com.ixradex.cardragonking")) {
            return "WECHAT_APP_ID_CARDRAGONKING";
        } else if (Const.isCarOwner()) {
            return "WECHAT_APP_ID_CAROWNER";
        } else if (Const.isAcr()) {
            return "WECHAT_APP_ID_ACR";
        } else if (Const.isExp()) {
            return "WECHAT_APP_ID_EXP";
        } else if (Const.isMer()) {
            return "WECHAT_APP_ID_MER";
        }
        return null;
    }

    public static void pay(PaymentViewModel viewModel, Activity activity) {
        // getAppId is called twice, and both calls run the same checks, so registration and the
        // request use the same id.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
        msgApi.registerApp(getAppId());
        PayReq request = new PayReq();
        request.appId = getAppId();
        // The remaining fields are copied from the view model; prepayId comes from the third-party
        // trade number.
        request.partnerId = viewModel.getSdkPartnerId();
        request.prepayId = viewModel.getThirdPartTradNo();
        request.packageValue = viewModel.getSdkPackage();
        request.nonceStr = viewModel.getSdkNoncestr();
        request.timeStamp = viewModel.getSkdTimestamp();
        request.sign = viewModel.getSdkSignInfo();
        msgApi.sendReq(request);
    }

}

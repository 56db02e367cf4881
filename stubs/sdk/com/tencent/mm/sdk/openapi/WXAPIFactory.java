// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. There is no WeChat
// here: the stand-in plays the WeChat app, which answers every pay request as not paid (errCode
// -1), the way WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity with the
// answer; handleIntent reads the answer back there. A share request is not taken (sendReq false).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String COMMAND_TYPE = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String ERR_STR = "_wxapi_baseresp_errstr";
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandIn(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandIn(context);
    }

    private static class StandIn implements IWXAPI {

        private final Context context;

        StandIn(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        /**
         * The WeChat played here supports sharing to the timeline.
         */
        @Override
        public int getWXAppSupportAPI() {
            return TIMELINE_SUPPORTED_VERSION;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                    .putExtra(COMMAND_TYPE, req.getType())
                    .putExtra(ERR_CODE, -1)
                    .putExtra(ERR_STR, "未支付");
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            BaseResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}

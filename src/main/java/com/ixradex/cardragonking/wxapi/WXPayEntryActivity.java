/*
 * Receives WeChat SDK callbacks for payment: every delivered intent, on create or on reuse, is
 * passed to the IWXAPI, which calls back onResp. For a pay response it shows a toast chosen by
 * result code. On success it also reports the payment to the server, using the payment view model
 * held statically by OwnerPaymentFragment. It then finishes and tells that fragment's static
 * pay-finish listener whether payment succeeded.
 */
package com.ixradex.cardragonking.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.fragment.pay.WeChat;
import com.ixradex.model.pay.PaymentResult;
import com.ixradex.model.pay.TradeType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, WeChat.getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery when the existing instance
        // is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled; any other response type leaves the activity open and
        // notifies no listener.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Boolean success = false;
            // errCode 0 is success, and -1 and -2 get their own messages. Any other code shows
            // nothing, and success stays false.
            if (resp.errCode == 0) {
                success = true;
                ToastUtil.showShort("支付成功！");
                // Without a held payment view model the server report is skipped, but the toast,
                // finish and listener call still happen.
                if (OwnerPaymentFragment.getPaymentViewModel() != null) {
                    PaymentResult result1 = new PaymentResult();
                    result1.setTradeNo(OwnerPaymentFragment.getPaymentViewModel().getTradeNo());
                    result1.setOrderType(TradeType.forValue(OwnerPaymentFragment.getPaymentViewModel().orderType));
                    result1.setPaymentType(OwnerPaymentFragment.getPaymentViewModel().getEnumPaymentModeType());
                    result1.setSuccess(true);
                    result1.setThirdPartyTransId(OwnerPaymentFragment.getPaymentViewModel().getThirdPartTradNo());
                    ExiuNetWorkFactory.getInstance().paymentApiNotify(result1, new ExiuCallBack<Void>() {
                        @Override
                        public void onSuccess(Void value) {
                        }
                    });
                }
            } else if (resp.errCode == -1) {
                ToastUtil.showShort("功能审核中。\n微信充值请暂时用别的客户端. ");
            } else if (resp.errCode == 0) {
                ToastUtil.showShort("已成功分享到微信朋友圈！");
            } else if (resp.errCode == -2) {
                ToastUtil.showShort("用户取消！");
            } else if (resp.errCode == 0) {
                ToastUtil.showShort("用户取消！");
            }
            // The listener is told after finish is requested, and receives false for every
            // non-zero code.
            finish();
            if (OwnerPaymentFragment.getOnPayFinishListener() != null)
                OwnerPaymentFragment.getOnPayFinishListener().onPayFinished(success);
        }
    }
}

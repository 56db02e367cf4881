/*
 * Receives WeChat callbacks through an IWXAPI created with the app id, and turns payment results
 * into a toast, a server notification and a finish signal. onCreate and onNewIntent both hand
 * their intent to the API, which then calls onResp. onNewIntent also replaces the stored intent,
 * so later reads see the latest one. Payment details come from static state held by
 * OwnerPaymentFragment; when that state is absent, the server notification is skipped.
 */
package com.ixradex.exiucarowner.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.fragment.pay.WeChat;
import com.ixradex.model.pay.PaymentResult;
import com.ixradex.model.pay.TradeType;
import com.ixradex.net.ExiuNetWorkFactory;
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
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 微信支付结果
        if (resp.getType() == 5) {
            // Records success and is passed to the finish listener; only errCode 0 sets it.
            Boolean b = false;
            // On errCode 0, the server is told of success with the trade number, order type,
            // payment type and third-party transaction id from the fragment's payment model; the
            // callback ignores the reply.
            if( resp.errCode ==0 ){
                b = true;
                ToastUtil.showShort("支付成功！");
                if(OwnerPaymentFragment.getPaymentViewModel() != null){
                    PaymentResult request = new PaymentResult();
                    request.setTradeNo(OwnerPaymentFragment.getPaymentViewModel().getTradeNo());
                    request.setOrderType(TradeType.forValue(OwnerPaymentFragment.getPaymentViewModel().orderType));
                    request.setPaymentType(OwnerPaymentFragment.getPaymentViewModel().getEnumPaymentModeType());
                    request.setSuccess(true);
                    request.setThirdPartyTransId(OwnerPaymentFragment.getPaymentViewModel().getThirdPartTradNo());
                    ExiuNetWorkFactory.getInstance().paymentApiNotify(request, new ExiuCallBack<Void>() {
                        @Override
                        public void onSuccess(Void result) {

                        }
                    });
                }
            }else if(resp.errCode == -1 ){
                // Non-zero codes only show a message: -1 reports failure, -2 reports a cancel, and
                // other codes show nothing.
                ToastUtil.showShort("支付失败。");
            }else if( resp.errCode == 0 ){
                ToastUtil.showShort("已成功分享到微信朋友圈！");
            }else if( resp.errCode == -2 ){
                ToastUtil.showShort("用户取消！");
            }else if( resp.errCode == 0 ){
                ToastUtil.showShort("用户取消！");
            }
            // Every response of this type closes the activity before the listener hears the
            // result; responses of other types leave it open.
            finish();
            if(OwnerPaymentFragment.getOnPayFinishListener() != null)
                OwnerPaymentFragment.getOnPayFinishListener().onPayFinished(b);
        }
    }

}

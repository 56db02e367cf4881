/*
 * Runs a bank payment page in a full-screen WebView and reports whether the payment succeeded when
 * the activity is destroyed. The page address comes from the BankPayInfo intent extra. Each
 * finished page load is checked for a payResult parameter; if that does not settle it, the page
 * text is sent back through the getdata bridge and searched for the success wording. Either check
 * sets successful and finishes, and onDestroy passes the flag to the payment finish listener.
 */
package com.ixradex.fragment.mer;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixradex.fragment.pay.OwnerPaymentFragment;

import net.base.components.utils.ToastUtil;

public class InsurancePayActivity extends Activity {
    public static final String BankPayInfo = "BankPayInfo";
    private boolean successful = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new GetDataFromWebView(), "getdata");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //在这里利用JS脚本的方法，得到网页上面的源码、并发送到App端的GetDataFromWebView类里面的getData函数解析

                if (url.contains("payResult")) {
                    // Only the first payResult parameter is read. For "...payResult=10&a=1" the
                    // substring is "payResult=10&a=1", and splitting on "&" and then "=" gives pr
                    // "10"; a missing value gives "".
                    String payResult = url.substring(url.indexOf("payResult"));
                    String[] kv = payResult.split("&")[0].split("=");
                    String pr = kv.length > 1 ? kv[1] : "";
                    if ("10".equals(pr)) {
                        successful = true;
                        finish();
                    } else {
                        // Any other value asks the page to pass its body HTML to
                        // GetDataFromWebView.getData.
                        view.loadUrl("javascript:window.getdata.getData(document.body.innerHTML);");
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();
            }
        });
        String bankPayInfo = getIntent().getStringExtra(BankPayInfo);
        // Without a URL there is nothing to load, so the activity shows a toast and closes;
        // onDestroy still runs and reports false.
        if (TextUtils.isEmpty(bankPayInfo)) {
            ToastUtil.showShort("签名失败");
            finish();
            return;
        }
        webView.loadUrl(bankPayInfo);

        setContentView(webView);
    }

    final class GetDataFromWebView {
        @JavascriptInterface
        public void getData(String value) {
            if(!TextUtils.isEmpty(value)){
                if (value.contains("支付成功")) {
                    successful = true;
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(OwnerPaymentFragment.getOnPayFinishListener() != null)
            OwnerPaymentFragment.getOnPayFinishListener().onPayFinished(successful);
    }
}

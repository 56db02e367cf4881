/*
 * Shows the backend's bank pay HTML in a WebView with JavaScript on. After each page load, the
 * page body is sent back to Java through a bridge named getdata, and a body containing the success
 * text marks the payment paid and closes the screen. Whenever the activity is destroyed (success,
 * the user leaving, or empty HTML closing it at once), the finish listener hears the outcome.
 */
package com.ixradex.fragment.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.base.components.utils.ToastUtil;

/**
 * The bank's pay page, as the backend made it (its HTML under "BankPayInfo"). The payment counts
 * as made once the page says "支付成功"; leaving the page tells OwnerPaymentFragment's finish
 * listener how it ended.
 */
public class BankPayActivity extends Activity {
    public static final String BankPayInfo = "BankPayInfo";
    /**
     * Stays false unless the page reports success, so leaving early or an empty pay info reports
     * unpaid.
     */
    private boolean successful = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new GetDataFromWebView(), "getdata");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, so each page the bank moves through is checked; the
                // script hands document.body.innerHTML to getData.
                view.loadUrl("javascript:window.getdata.getData(document.body.innerHTML);");
            }
        });
        String bankPayInfo = getIntent().getStringExtra(BankPayInfo);
        if (TextUtils.isEmpty(bankPayInfo)) {
            ToastUtil.showShort("签名失败");
            finish();
            return;
        }
        webView.loadDataWithBaseURL(null, bankPayInfo, "text/html", "UTF-8", null);
        setContentView(webView);
    }

    final class GetDataFromWebView {
        @JavascriptInterface
        public void getData(String value) {
            // Called from JavaScript on a thread the WebView owns, not the main thread; the
            // success text may appear anywhere in the body.
            if (!TextUtils.isEmpty(value) && value.contains("支付成功")) {
                successful = true;
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports once per activity; with no listener set, the outcome goes nowhere.
        if (OwnerPaymentFragment.getOnPayFinishListener() != null) {
            OwnerPaymentFragment.getOnPayFinishListener().onPayFinished(successful);
        }
    }
}

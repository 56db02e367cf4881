package com.ixradex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view that opens the links of its pages in itself.
 */
public class ExiuWebView extends WebView {

    public ExiuWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }

    public void load(String url) {
        loadUrl(url);
    }
}

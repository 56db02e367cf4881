/*
 * Reads the title and address through Keys when the view is created and loads the page once.
 */
package com.ixradex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixradex.R;

import net.base.components.sdk.view.TitleHeader;

/**
 * A web page: the title and address are put under Keys.WEB_TITLE and Keys.WEB_URL.
 */
public class WebViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        ((TitleHeader) view.findViewById(R.id.title_header)).setTitle((String) get(Keys.WEB_TITLE));
        WebView webView = (WebView) view.findViewById(R.id.webview);
        // JavaScript is turned on and a plain WebViewClient is set before loadUrl. The first page
        // therefore already runs scripts, and links open inside this WebView instead of another
        // app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl((String) get(Keys.WEB_URL));
        return view;
    }
}

package com.ixradex.activity.webview;

import android.content.Context;

import com.ixradex.activity.BaseBackFragmentActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.WebViewFragment;

/**
 * A web page in an activity of its own, for links opened from outside the screen stack.
 */
public class WebViewActivity extends BaseBackFragmentActivity {

    public static void show(Context context, String title, String url) {
        BaseFragment.put(BaseFragment.Keys.WEB_TITLE, title);
        BaseFragment.put(BaseFragment.Keys.WEB_URL, url);
        context.startActivity(intentFor(context, WebViewActivity.class, WebViewFragment.class));
    }
}

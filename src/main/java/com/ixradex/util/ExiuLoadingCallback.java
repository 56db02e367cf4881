package com.ixradex.util;

import android.app.Activity;
import android.app.ProgressDialog;

import net.base.components.utils.ExiuCallBack;

/**
 * A callback that shows a "loading" dialog over the activity until the answer comes.
 */
public abstract class ExiuLoadingCallback<T> extends ExiuCallBack<T> {

    private final ProgressDialog dialog;

    public ExiuLoadingCallback(Activity activity) {
        this.activity = activity;
        dialog = ProgressDialog.show(activity, null, "加载中…", true, false);
    }

    @Override
    public void onAnswered() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

package net.base.components.utils;

import android.app.Activity;

import com.ixradex.activity.BaseMainActivity;

/**
 * A callback that knows the activity it was made in and shows why a request failed.
 */
public abstract class ExiuCallBack<T> extends CallBack<T> {

    protected Activity activity = BaseMainActivity.getActivity();

    @Override
    public void onFailure() {
        if (getFailureMessage() != null) {
            ToastUtil.showShort(getFailureMessage());
        }
    }
}

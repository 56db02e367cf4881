/*
 * Holds one process-wide loader in a static field. The application installs a concrete subclass
 * with setLoader, and shared code calls getLoader() and then one of the abstract hooks, so each
 * app decides how a chat user, an ad, a pay-password screen or a web page's script object is
 * handled. getLoader() returns null until setLoader has run.
 */
package com.ixradex;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixradex.activity.BaseBackFragmentActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.ad.AdViewModel;

import io.rong.imkit.model.UIMessage;

/**
 * Launch hooks that shared code calls and each app fills in: the application installs its loader
 * at start and callers reach it through getLoader().
 */
public abstract class LaunchUtilsSuper {

    /**
     * Each setLoader call replaces it, so the last loader installed is the one every caller
     * reaches.
     */
    private static LaunchUtilsSuper loader;

    public static void setLoader(LaunchUtilsSuper launchUtils) {
        loader = launchUtils;
    }

    public static LaunchUtilsSuper getLoader() {
        return loader;
    }

    public abstract void launchImUser(int usertype, Context mactivity);

    public abstract void switchUser();

    public abstract void launchCarOwnerActivity(Context activity);

    public abstract void launchADGoNext(AdViewModel adViewModel, BaseFragment mBaseFragment);

    public abstract void launchGroupZan(FragmentActivity activity, UIMessage data, Fragment thisFragment);

    public abstract void launchSetPayPwdFragment(BaseFragment fragment);

    /**
     * The returned object's type is left to the app; callers only get an Object.
     */
    public abstract Object getJavaScriptModel(BaseBackFragmentActivity activity);

    public abstract Intent getActIntent();
}

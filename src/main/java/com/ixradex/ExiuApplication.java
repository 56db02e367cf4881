package com.ixradex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.base.components.sdk.BaseApplication;

/**
 * Base application: keeps the application context, a main-thread handler and the activity in
 * front, for code that has no context of its own.
 */
public class ExiuApplication extends BaseApplication {

    private static ExiuApplication instance;
    private static Handler handler;
    private static Activity currentActivity;

    public static ExiuApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * The activity created or resumed last, or null once it is destroyed.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * Chat (IM) is a stand-in in this build (see README): there is no IM server to connect to, so
     * this only records that chat runs without one.
     */
    protected void initIM() {
        Log.i("ExiuApplication", "IM stand-in: chat has no server in this build");
    }
}

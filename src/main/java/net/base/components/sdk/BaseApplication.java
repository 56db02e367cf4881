package net.base.components.sdk;

import android.app.Application;

/**
 * Base of the apps' applications: keeps the running one for code that has no context.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

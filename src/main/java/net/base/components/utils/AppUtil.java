package net.base.components.utils;

import android.content.Context;

public class AppUtil {

    /**
     * The app's package name.
     */
    public static String getPkgName(Context context) {
        return context.getPackageName();
    }
}

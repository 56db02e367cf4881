package net.base.components.utils;

import android.os.Build;

/**
 * The device's Android version.
 */
public class SdkUtil {

    /**
     * Whether the device runs the API level or a later one.
     */
    public static boolean more(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}

package com.ixradex.util;

import android.util.Log;

/**
 * The app's usage statistics. No statistics service is reachable here, so what would be reported
 * is written to the log.
 */
public class UmengHelper {

    /**
     * Reports that the app ends its process, in the given mode (DevConfig.MODE).
     */
    public static void onKillProcess(Object mode) {
        Log.i("UmengHelper", "kill process, mode " + mode);
    }
}

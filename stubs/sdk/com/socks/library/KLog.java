package com.socks.library;

import android.util.Log;

/**
 * Stand-in for the KLog logging library (not served by any registry): writes through
 * android.util.Log.
 */
public class KLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

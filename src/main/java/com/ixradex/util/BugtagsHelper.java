package com.ixradex.util;

import android.util.Log;

/**
 * Reports an exception that the app carried on after, with the build's mode.
 */
public class BugtagsHelper {

    public static void sendException(String mode, Exception e) {
        Log.e("BugtagsHelper", mode, e);
    }
}

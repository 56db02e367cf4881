/*
 * Wraps one SharedPreferences file opened through the application's context, so callers need no
 * context of their own. Each getInstance call builds a new wrapper over the named file, and every
 * put writes with apply.
 */
package com.ixradex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixradex.ExiuApplication;

/**
 * SharedPreferences by file name: getInstance() is the app's shared file, getInstance(name) a file
 * of its own (per user, per cart …).
 */
public class SPHelper {

    /**
     * The file behind getInstance(); getInstance with this same name reaches the same values.
     */
    private static final String DEFAULT_NAME = "exiu";

    private final SharedPreferences sp;

    private SPHelper(String name) {
        sp = ExiuApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPHelper getInstance() {
        return new SPHelper(DEFAULT_NAME);
    }

    public static SPHelper getInstance(String name) {
        return new SPHelper(name);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory values at once, so a get right after sees the new value; the
        // disk write happens later and reports no failure.
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}

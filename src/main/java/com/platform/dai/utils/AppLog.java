/*
 * Thin wrappers over android.util.Log: debug and info without a tag use "AppLog", and log behaves
 * exactly like the two-argument debug.
 */
package com.platform.dai.utils;

import android.util.Log;

/**
 * The app's log: one tag for the untagged calls.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}

// Working replacement of the giframe library (com.gavin.giframe): logging.
package com.gavin.giframe.utils;

import android.util.Log;

public class GILogUtil {
    private static final String TAG = "GILog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, boolean value) {
        Log.e(tag, String.valueOf(value));
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log_state(String name, String state) {
        Log.d(TAG, name + state);
    }
}

// Working replacement of the giframe library (com.gavin.giframe): stored values in one SharedPreferences file.
package com.gavin.giframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GISharedPreUtil {
    // one file for all values; a null key is stored under "null"
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("giframe", Context.MODE_PRIVATE);
    }

    // "" for a missing key
    public static String getString(Context context, String key) {
        return sp(context).getString(String.valueOf(key), "");
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(String.valueOf(key), 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(String.valueOf(key), false);
    }

    public static void setValue(Context context, String key, String value) {
        sp(context).edit().putString(String.valueOf(key), value).apply();
    }

    public static void setValue(Context context, String key, int value) {
        sp(context).edit().putInt(String.valueOf(key), value).apply();
    }

    public static void setValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(String.valueOf(key), value).apply();
    }
}

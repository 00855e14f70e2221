// Working replacement of the giframe library (com.gavin.giframe): soft keyboard and the Android P hidden-API warning.
package com.gavin.giframe.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class GIUtil {
    public static void closeSoftInput(Activity activity) {
        imm(activity).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    // opens the keyboard for the focused view
    public static void showSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm(activity).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager imm(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // marks the warning dialog as shown; the field exists on Android P only, elsewhere nothing to do
    public static void closeAndroidPDialog() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            Field shown = thread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread.getDeclaredMethod("currentActivityThread").invoke(null), true);
        } catch (Exception ignored) {
        }
    }
}

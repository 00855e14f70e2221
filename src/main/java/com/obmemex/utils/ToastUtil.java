/*
 * Shows a message as a short toast, built from the application context rather than the context
 * passed in.
 */
package com.obmemex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司
 */
public class ToastUtil {
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

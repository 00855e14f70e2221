// Working replacement of the giframe library (com.gavin.giframe): toasts.
package com.gavin.giframe.utils;

import android.content.Context;
import android.widget.Toast;

public class GIToastUtil {
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

// Working replacement of the giframe library (com.gavin.giframe): dp to px.
package com.gavin.giframe.utils;

import android.content.Context;

public class GIDensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

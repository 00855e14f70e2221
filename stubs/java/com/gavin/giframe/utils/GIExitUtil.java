// Working replacement of the giframe library (com.gavin.giframe): quits the app by finishing every open activity.
package com.gavin.giframe.utils;

import android.app.Activity;

import com.gavin.giframe.base.GIActivityStack;

public class GIExitUtil {
    public static GIExitUtil create() {
        return new GIExitUtil();
    }

    public void exit(Activity activity) {
        GIActivityStack.getInstance().finishAllActivity();
        activity.finish();
    }
}

// Working replacement of the giframe library (com.gavin.giframe): app/device facts.
package com.gavin.giframe.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GIPhoneUtils {
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

// Working replacement of the giframe library (com.gavin.giframe): storage root.
package com.gavin.giframe.utils;

import android.content.Context;
import android.os.Environment;

public class GIStorageUtil {
    // external storage when mounted, else the app's files folder
    public static String getRootDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return context.getFilesDir().getPath();
    }
}

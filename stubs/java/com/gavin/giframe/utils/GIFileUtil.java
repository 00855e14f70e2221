// Working replacement of the giframe library (com.gavin.giframe): file deletion and size text.
package com.gavin.giframe.utils;

import java.io.File;
import java.text.DecimalFormat;

public class GIFileUtil {
    // deletes a file or a whole folder; true when nothing is left
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static String formetFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new DecimalFormat("0.00").format(value) + units[i];
    }
}

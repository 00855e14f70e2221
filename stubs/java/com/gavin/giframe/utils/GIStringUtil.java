// Working replacement of the giframe library (com.gavin.giframe): string checks.
package com.gavin.giframe.utils;

public class GIStringUtil {
    // null, empty or only whitespace
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}

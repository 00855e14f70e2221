// Working replacement of the giframe library (com.gavin.giframe): file constants.
package com.gavin.giframe.utils;

public class GIFileCst {
    // the app's folder under GIStorageUtil.getRootDir
    public static final String DIR_APP = "giframe";
}

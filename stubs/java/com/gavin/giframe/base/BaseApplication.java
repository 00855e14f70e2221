// Working replacement of the giframe library (com.gavin.giframe): base Application, keeps itself for the library's own lookups.
package com.gavin.giframe.base;

import android.app.Application;

public class BaseApplication extends Application {
    public static BaseApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}

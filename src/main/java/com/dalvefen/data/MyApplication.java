package com.dalvefen.data;

import android.app.Application;

/**
 * The app object, reachable statically by classes that have no Context of their own.
 */
public class MyApplication extends Application {
    private static MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }
}

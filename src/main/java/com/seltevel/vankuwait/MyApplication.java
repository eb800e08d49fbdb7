/*
 * Keeps the application object in a static field, set on construction, so getContext returns it;
 * null before that.
 */
package com.seltevel.vankuwait;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication instance;

    public MyApplication() {
        instance = this;
    }

    public static MyApplication getContext() {
        return instance;
    }
}

/*
 * Stores the application context in a static field when the process starts, for code that has no
 * Context at hand, and initializes the xUtils library at the same point.
 */
package com.dradera.vr;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
    }

    public static Context getContext() {
        return context;
    }
}

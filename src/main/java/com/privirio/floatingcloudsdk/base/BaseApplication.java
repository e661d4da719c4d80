/*
 * Stores the application context in a static field so code without a Context can reach it through
 * context().
 */
package com.privirio.floatingcloudsdk.base;

import android.app.Application;
import android.content.Context;

/**
 * Application base that keeps the application context for static callers. The context is set in
 * onCreate, before a subclass's own onCreate work (AppContext.init) runs.
 */
public class BaseApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context context() {
        // Null until onCreate has run.
        return sContext;
    }
}

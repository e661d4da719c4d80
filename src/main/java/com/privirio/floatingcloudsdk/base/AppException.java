/*
 * Logs every uncaught crash with the thread's name, then passes it on to the default handler
 * captured when the instance was built.
 */
package com.privirio.floatingcloudsdk.base;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught-exception handler: logs the crash and hands it on to the handler that was the default
 * before this one was made, so the platform still reports and ends the process.
 */
public class AppException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AppException";
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppException() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static AppException getAppExceptionHandler(Context context) {
        return new AppException();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // Skipping a handler that is this instance stops a crash from recursing into itself; when
        // no earlier default existed, the crash is only logged.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}

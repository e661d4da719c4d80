/*
 * Both overloads end in the String one, which shows the toast at once on the main thread. From any
 * other thread it posts the toast through one shared main-looper Handler.
 */
package com.privirio.floatingcloudsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.privirio.floatingcloudsdk.base.BaseApplication;

/**
 * Short toasts over the application context. A call from another thread is posted to the main
 * thread, where a toast must be made.
 */
public class ToastUtils {
    /**
     * The Handler is bound to the main looper when the class loads, so it works whichever thread
     * first uses this class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShortToast(int resId) {
        // The string is looked up on the calling thread before any posting.
        showShortToast(BaseApplication.context().getString(resId));
    }

    public static void showShortToast(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.context(), message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.context(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

// Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper), which can't be had: with no
// engine here the game runs on the main thread, so its GL thread's queue is the main looper's.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        // Cocos2d-x queues the runnable on its GL render thread; here it is always posted to the
        // main looper, so it runs later even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

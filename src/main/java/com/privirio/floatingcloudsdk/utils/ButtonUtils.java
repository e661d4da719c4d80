/*
 * One static timestamp is shared by all callers, so an accepted call from any guarded control
 * blocks every other control for a second.
 */
package com.privirio.floatingcloudsdk.utils;

/**
 * Guards against a repeated request arriving too soon after the last accepted one.
 */
public class ButtonUtils {
    private static final long INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * True when the previous accepted call was less than a second ago; otherwise records this call
     * and returns false.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // For example, after a call accepted at 5000 ms, a call at 5999 is rejected and one at
        // 6000 is accepted. A rejected call does not move the timestamp.
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

/*
 * Converts dp to pixels by screen density, rounding half up: 10 dp at density 1.5 gives 15 px.
 */
package com.privirio.floatingcloudsdk.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Converts dp and sp to whole pixels, using the display metrics of the application context.
 */
package com.up366.common;

import android.util.DisplayMetrics;

import com.up366.common.global.GB;

/**
 * dp and sp to pixels on this device's display.
 */
public class DpUtilsUp {

    private static DisplayMetrics metrics() {
        return GB.getCallBack().getApplicationContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.75 is 27.5, which gives 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }
}

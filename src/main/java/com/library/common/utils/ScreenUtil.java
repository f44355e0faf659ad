/*
 * Converts dp to whole pixels using the system display metrics.
 */
package com.library.common.utils;

import android.content.res.Resources;

/**
 * Screen size conversions.
 */
public class ScreenUtil {

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0,
        // which truncates to 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

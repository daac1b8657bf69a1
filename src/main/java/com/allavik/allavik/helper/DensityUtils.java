/*
 * Converts dp to pixels by screen density, rounding to nearest: 10 dp at density 2.75 gives 27.5 +
 * 0.5, truncated to 28.
 */
package com.allavik.allavik.helper;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5D);
    }
}

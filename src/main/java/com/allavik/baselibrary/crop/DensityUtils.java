/*
 * Static conversions that read the given context's Resources display metrics on every call, so
 * results follow its current density and screen width.
 */
package com.allavik.baselibrary.crop;

import android.content.Context;

/**
 * dp 与 px 的换算，以及状态栏高度和屏幕宽度
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // 加 0.5 四舍五入：密度 3 时 48dp 为 144px
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * An int overload that delegates to dpToPx, so both round the same way.
     */
    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * 系统 status_bar_height 尺寸，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

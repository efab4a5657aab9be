/*
 * Converts dp to pixels and reads the screen size, all from the context's current display metrics.
 */
package com.sy277.sdk.utils;

import android.content.Context;

/**
 * 尺寸工具（像素）
 */
public class SizeUtils {

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5, where truncation alone would give 4.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

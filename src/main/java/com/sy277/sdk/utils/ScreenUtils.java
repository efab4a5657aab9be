/*
 * Looks up the system dimen navigation_bar_height by name at runtime and converts it to pixels.
 * getIdentifier returns 0 when no such resource exists, and the ternary turns that into a height
 * of 0.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

    /**
     * 虚拟导航栏高度，没有时为0
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}

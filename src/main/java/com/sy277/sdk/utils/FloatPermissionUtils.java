/*
 * Reports overlay permission; below Android M it returns true without calling canDrawOverlays,
 * which was added in M.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatPermissionUtils {

    /**
     * 是否有悬浮窗权限
     */
    public static boolean checkFloatPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}

/*
 * Looks up a resource id by type and name in the app package; 0 means not found.
 */
package com.sy277.sdk.utils;

import android.content.Context;

/**
 * 按名称查找应用包中的资源id
 */
public class MResource {

    public static int getResourceId(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}

/*
 * Keeps the application context of whatever context is passed to init in a static field for later
 * use.
 */
package com.sy277.sdk.utils;

import android.content.Context;

public class PhoneUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}

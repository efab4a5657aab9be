/*
 * Returns the Settings.Secure ANDROID_ID string, read through the context's content resolver.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getsID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

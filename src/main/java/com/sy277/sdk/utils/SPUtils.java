/*
 * Wraps a private SharedPreferences file, named in the constructor, for string reads and writes. A
 * missing key reads as an empty string, and writes use apply, so a write is visible to reads at
 * once and reaches disk later.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private final SharedPreferences sp;

    public SPUtils(Context context, String spName) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}

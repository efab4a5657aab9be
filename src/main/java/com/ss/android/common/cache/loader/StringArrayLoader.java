package com.ss.android.common.cache.loader;

import android.content.Context;
import android.content.res.Resources;

public class StringArrayLoader {

    /**
     * Loads the names of the string-array resource "cache_names" in the app package; throws
     * Resources.NotFoundException when the app ships none.
     */
    public static String[] load(Context context) {
        Resources res = context.getResources();
        return res.getStringArray(res.getIdentifier("cache_names", "array", context.getPackageName()));
    }
}

/*
 * Returns a string array from StringArrayLoader and caches the first non-empty result in a static
 * field shared by all instances; an empty or failed load is retried on the next call.
 */
package com.ss.android.common.cache.provider;

import android.content.Context;

import com.ss.android.common.cache.loader.StringArrayLoader;

public class StringArrayProvider implements StringArraySource {

    private final Context appContext;
    private static String[] cachedNames;

    StringArrayProvider(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public String[] getStringArray() {
        String[] array;
        if (cachedNames != null && cachedNames.length > 0) {
            array = cachedNames;
        } else {
            try {
                array = StringArrayLoader.load(appContext);
                if (array == null) {
                    array = new String[0];
                }
                cachedNames = array;
            } catch (Exception e) {
                e.printStackTrace();
                // A loader exception returns null rather than an empty array, and the cache is
                // left unchanged.
                array = null;
            }
        }
        return array;
    }

}

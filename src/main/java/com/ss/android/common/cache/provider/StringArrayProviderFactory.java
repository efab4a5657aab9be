/*
 * Lazily creates one shared StringArrayProvider under a class-level lock, checking the field again
 * inside the lock so that concurrent first callers build only one.
 */
package com.ss.android.common.cache.provider;

import android.content.Context;

public class StringArrayProviderFactory {

    private static StringArraySource instance;

    public static StringArraySource getInstance(Context context) throws IllegalArgumentException {
        StringArraySource source = instance;
        if (source == null) {
            synchronized (StringArrayProviderFactory.class) {
                source = instance;
                if (source == null) {
                    // The context is checked and used only when the instance is first created;
                    // later calls ignore it.
                    if (context == null) {
                        throw new IllegalArgumentException("context == null");
                    }
                    if (instance == null) {
                        source = new StringArrayProvider(context);
                        instance = source;
                    }
                }
            }
        }
        return source;
    }
}

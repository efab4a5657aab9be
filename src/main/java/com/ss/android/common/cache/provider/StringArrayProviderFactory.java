package com.ss.android.common.cache.provider;

import android.content.Context;

public class StringArrayProviderFactory {

    private static StringArraySource instance;

    public static StringArraySource getInstance(Context context) throws IllegalArgumentException {
        StringArraySource i = instance;
        if (i == null) {
            synchronized (StringArrayProviderFactory.class) {
                i = instance;
                if (i == null) {
                    if (context == null) {
                        throw new IllegalArgumentException("context == null");
                    }
                    if (instance == null) {
                        i = new StringArrayProvider(context);
                        instance = i;
                    }
                }
            }
        }
        return i;
    }
}

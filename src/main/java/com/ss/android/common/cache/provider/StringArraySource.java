/*
 * Contract for any source that hands out an array of strings.
 */
package com.ss.android.common.cache.provider;

public interface StringArraySource {

    String[] getStringArray();
}

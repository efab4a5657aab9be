/*
 * Checks that StringArrayProviderFactory rejects a null context before anything is loaded, then
 * loads the array once from the application context and afterwards serves it even when given null.
 */
package com.ss.android.common.cache.provider;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringArrayProviderFactoryTest {

    // One test: the factory and the provider keep their state in statics.
    @Test
    public void loadsOnceThenCaches() {
        try {
            StringArrayProviderFactory.getInstance(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("context == null", e.getMessage());
        }
        Context context = RuntimeEnvironment.getApplication();
        String[] names = StringArrayProviderFactory.getInstance(context).getStringArray();
        assertArrayEquals(new String[]{"default", "user"}, names);
        // assertSame, not equals: the very array loaded above must come back, and the null context
        // is no longer rejected once the factory holds its instance.
        assertSame(names, StringArrayProviderFactory.getInstance(null).getStringArray());
    }
}

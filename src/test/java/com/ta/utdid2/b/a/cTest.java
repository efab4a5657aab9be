/*
 * Tests class c against two stores: the app's SharedPreferences and a file copy under the external
 * directory "ext", which the tests read through FilePreferences. Each test mounts external storage
 * first. The cases expect puts, gets and removes to be mirrored to both stores, only the local
 * store to be used when storage is removed, and the constructor to copy one side over the other by
 * comparing time stamps.
 */
package com.ta.utdid2.b.a;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class cTest {
	/**
	 * Directory name under external storage; the same name is passed to c and to PreferencesDir so
	 * both look at one place.
	 */
	private static final String DIR = "ext";
	private final Context ctx = RuntimeEnvironment.getApplication();
	private File dir;
	/**
	 * Gives each sync call its own preference name (s0, s1 and so on), so the cases never see each
	 * other's values.
	 */
	private int n;

	@Before
	public void mount() {
		// Every test starts with storage mounted; unmountedUsesLocalOnly switches it off
		// afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory(), DIR);
	}

	private SharedPreferences local(String name) {
		return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private FilePreferences ext(String name) {
		return new PreferencesDir(dir.getAbsolutePath()).open(name, Context.MODE_PRIVATE);
	}

	@Test
	public void mirrorsPutGetRemove() {
		c prefs = new c(ctx, DIR, "p", true, false);
		prefs.putString("k", "v");
		assertTrue(prefs.commit());
		assertEquals("v", local("p").getString("k", null));
		assertEquals("v", ext("p").getString("k", null));
		local("p").edit().clear().commit();
		// With the local copy cleared, the test expects getString to still give v from the
		// external copy.
		assertEquals("v", prefs.getString("k"));
		prefs.remove("k");
		prefs.commit();
		assertFalse(local("p").contains("k"));
		assertNull(ext("p").getString("k", null));
		// A removed key is expected to read as the empty string, not null.
		assertEquals("", prefs.getString("k"));
	}

	@Test
	public void unmountedUsesLocalOnly() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		c prefs = new c(ctx, DIR, "p", true, false);
		prefs.putString("k", "v");
		prefs.commit();
		assertEquals("v", prefs.getString("k"));
		assertEquals("v", local("p").getString("k", null));
		// With storage removed, the test expects the ext directory never to be created.
		assertFalse(dir.exists());
	}

	/** Seeds stamps l / e (0 = none) and k = L / E, opens a c; returns k locally + externally. */
	private String sync(boolean localFirst, long l, long e) {
		// With localFirst the stamp is stored under t2, otherwise under t.
		String name = "s" + n++, key = localFirst ? "t2" : "t";
		dir.mkdirs();
		SharedPreferences.Editor le = local(name).edit().putString("k", "L");
		FilePreferences.Editor ee = ext(name).edit().putString("k", "E");
		if (l > 0) le.putLong(key, l);
		if (e > 0) ee.putLong(key, e);
		le.commit();
		ee.commit();
		new c(ctx, DIR, name, true, localFirst);
		return local(name).getString("k", null) + ext(name).getString("k", null);
	}

	@Test
	public void constructorSyncsByStamps() {
		// Without localFirst the larger t stamp wins: 500 against 300 copies L to both sides, and
		// 300 against 500 copies E. With no stamps, local wins, and the third call (s2) writes the
		// same new positive t2 stamp to both sides.
		assertEquals("LL", sync(false, 500, 300));
		assertEquals("EE", sync(false, 300, 500));
		assertEquals("LL", sync(false, 0, 0));
		long t2 = local("s2").getLong("t2", 0);
		assertTrue(t2 > 0);
		assertEquals(t2, ext("s2").getLong("t2", 0));
		// localFirst compares t2: the smaller positive stamp, or the only one, wins
		assertEquals("LL", sync(true, 100, 200));
		assertEquals("EE", sync(true, 200, 100));
		assertEquals("EE", sync(true, 0, 100));
		assertEquals("LL", sync(true, 100, 0));
		assertEquals("LL", sync(true, 100, 100));
	}
}

package com.dornebex.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test help: runs the main looper until the background HTTP answer has done its work. */
public final class Await {
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The signed text a screen sent Base64-encoded as "param". */
	public static String param(String base64) {
		return new String(java.util.Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}
}

/*
 * Checks the splash activity, the .cnf and meta-data lookups, and FloatConfig's JSON parsing. The
 * splash shows a white view, starts an activity with action quick after two seconds of looper
 * time, and finishes. The config tests read 921sdk.cnf and channel_id from the test app.
 */
package third.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.dornebex.floatingView.config.FloatConfig;
import com.dornebex.util.Utils;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void splashShowsColourThenStartsQuickActivityAndFinishes() {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Nothing starts before the clock moves; two seconds of looper time is enough for the
		// delayed start to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("quick", shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void cnfValueByKey() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("1001", ParamCnfUtil.getParamCnfValuebyKey(context, "921sdk.cnf", "GAME_ID"));
		// A key missing from the file and a missing file both give the empty string, not null or
		// an exception.
		assertEquals("", Utils.getParamCnfValuebyKey(context, "921sdk.cnf", "APP_KEY"));
		assertEquals("", Utils.getParamCnfValuebyKey(context, "none.cnf", "GAME_ID"));
		assertEquals("1", Utils.GetApplicationMetaData(context, "channel_id"));
	}

	@Test
	public void floatConfigJsonData() {
		Map<String, String> data = FloatConfig.getJsonData("{\"name\":\"n\",\"title\":\"礼包\",\"type\":\"gift\",\"url\":\"http://127.0.0.1/g\"}");
		assertEquals("n|礼包|gift|http://127.0.0.1/g", data.get("name") + "|" + data.get("title") + "|" + data.get("type") + "|" + data.get("url"));
		// A missing key maps to the empty string, while text that is not JSON gives an empty map.
		assertEquals("", FloatConfig.getJsonData("{}").get("url"));
		assertTrue(FloatConfig.getJsonData("not json").isEmpty());
	}
}

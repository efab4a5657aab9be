/*
 * Exercises the floating button shown after loginWithFloat, using Robolectric's shadow window
 * manager to find it, synthetic touches to move or tap it, and the paused main looper to advance
 * its timers. Results are read from the button's layout params and drawable, the activities the
 * app starts, the latest dialog, and the place stored in ACache under
 * FloatWindowManager.CACHE_KEY. The cases cover default and saved placement, tap to open the user
 * center, snapping to an edge after a drag, the idle fade and icon cycle, loading remote icons,
 * and the hide dialog shown when the button is dropped on the hide target.
 */
package com.sy277.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sy277.sdk.GameTest;
import com.sy277.sdk.model.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

public class FloatWindowTest extends GameTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first ImageView among the views the shadow window manager holds, or null when
     * none is attached; the tests read null as "the button is not on screen".
     */
    ImageView floatView() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof ImageView) return (ImageView) v;
        }
        return null;
    }

    static WindowManager.LayoutParams params(View v) {
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    /**
     * Both event times and the meta state are 0, and x and y go in as given. The event is
     * dispatched straight to the view, so the button's own touch handler receives it.
     */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Advances the paused main looper's clock by ms and runs whatever falls due in that span, so
     * the timed steps are reached without real waiting.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Pops the next intent from the application's started-activity queue; calling it in a loop
     * until it returns null empties the queue.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static int drawable(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loginShowsTheFloatAtTheDefaultPlaceAndATapOpensTheUserCenter() throws Exception {
        init(null);
        loginWithFloat();
        ImageView v = floatView();
        assertNotNull(v);
        int h = app.getResources().getDisplayMetrics().heightPixels;
        // The default place is x 10 and y half the screen height minus 20, stored as "x#y"; a
        // 640-pixel-high screen gives "10#300".
        assertEquals("10#" + (h / 2 - 20), ACache.get(app).getAsString(FloatWindowManager.CACHE_KEY));
        assertEquals(10, params(v).x);
        // Drains the intents started during init and login, so the intents read next are the ones
        // the tap starts.
        while (nextStarted() != null) { }
        touch(v, MotionEvent.ACTION_DOWN, 30, h / 2f);
        touch(v, MotionEvent.ACTION_UP, 30, h / 2f);
        // The intents are read only after 10 ms of looper time, so anything the tap posted has run
        // by then.
        idle(10);
        Intent center = nextStarted();
        assertEquals(H5WebActivity.class.getName(), center.getComponent().getClassName());
        assertTrue(center.getStringExtra("url").startsWith(server.baseUrl() + "h5/usercenter.html?data="));
        // The tap starts two activities, in this order: the H5 page on the user-center URL, then
        // FloatActivity.
        assertEquals(FloatActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void savedPlaceIsUsedAndADragSnapsToTheNearestEdgeAndIsSaved() throws Exception {
        // Seeding the cache before init makes the saved place win over the default, so y comes
        // back as 300.
        ACache.get(app).put(FloatWindowManager.CACHE_KEY, "10#300");
        init(null);
        loginWithFloat();
        ImageView v = floatView();
        assertEquals(300, params(v).y);
        int w = app.getResources().getDisplayMetrics().widthPixels;
        touch(v, MotionEvent.ACTION_DOWN, 30, 320);
        // The move is (w - 90, -120) from the down point at y 320, so y goes from 300 to 180. On
        // release, x snaps to the right edge at w - 40 - 10, and the new place is saved as "(w -
        // 50)#180".
        touch(v, MotionEvent.ACTION_MOVE, w - 60, 200);
        touch(v, MotionEvent.ACTION_UP, w - 60, 200);
        assertEquals(w - 40 - 10, params(v).x);
        assertEquals(180, params(v).y);
        assertEquals((w - 50) + "#180", ACache.get(app).getAsString(FloatWindowManager.CACHE_KEY));
    }

    @Test
    public void idleStepsGrayThenEdgeIconThenGray() throws Exception {
        init(null);
        loginWithFloat();
        ImageView v = floatView();
        // The button starts on the normal icon. After about 3 s untouched it fades to alpha 0.3; 2
        // s later it shows the left-edge icon at full alpha; 2 s after that it fades again.
        assertEquals(res("drawable", "yqsdk_cy_icon_normal"), drawable(v));
        idle(3050); // the window's first frame delays the step a little
        assertEquals(0.3f, params(v).alpha, 0.01);
        idle(2000);
        assertEquals(1f, params(v).alpha, 0.01);
        assertEquals(res("drawable", "yqsdk_cy_icon_left"), drawable(v));
        idle(2000);
        assertEquals(0.3f, params(v).alpha, 0.01);
    }

    @Test
    public void remoteIconsAreFetchedThroughPicasso() throws Exception {
        // The second init data turns buoy_icon_remote on and points buoy_iocn at the test server,
        // so the icon download shows up as a hit on icons/nor.png.
        init(initData("\"buoy_icon_remote\":0", "\"buoy_icon_remote\":1,\"buoy_iocn\":\"" + server.baseUrl() + "icons/nor.png\""));
        loginWithFloat();
        // Polls up to 100 times at 50 ms, about 5 s, because the download does not finish on the
        // test thread.
        for (int i = 0; i < 100 && server.last("icons/nor.png") == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(server.last("icons/nor.png"));
        FloatWindowManager.getInstance(app).showFloat();
        FloatWindowManager.getInstance(app).showFloat();
        // After two more shows, only one thread named Picasso-Dispatcher may exist in the JVM, so
        // repeated shows reuse one loader.
        assertEquals("one shared loader", 1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count());
    }

    @Test
    public void droppingOnTheHideTargetAsksThenHidesAndRemembersTheTick() throws Exception {
        init(null);
        loginWithFloat();
        ImageView v = floatView();
        FloatActivity target = Robolectric.buildActivity(FloatActivity.class).setup().get();
        // Gives FloatActivity 400 ms of looper time before the hide target's bounds are read.
        idle(400);
        View rl = target.findViewById(res("id", "rlHideLayout"));
        // Centre of rlHideLayout in its parent's coordinates, used as the drop point.
        float x = (rl.getLeft() + rl.getRight()) / 2f, y = (rl.getTop() + rl.getBottom()) / 2f;
        touch(v, MotionEvent.ACTION_DOWN, 30, 200);
        touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        while (nextStarted() != null) { }
        // While the dialog shows, a DOWN on the button starts nothing; after Cancel, the same DOWN
        // starts an activity again.
        touch(v, MotionEvent.ACTION_DOWN, 30, 200);
        assertNull("touch is off while the dialog shows", nextStarted());

        dialog.findViewById(res("id", "btnCancel")).performClick();
        assertTrue(target.isFinishing());
        touch(v, MotionEvent.ACTION_DOWN, 30, 200);
        assertNotNull("cancel gives touch back", nextStarted());
        touch(v, MotionEvent.ACTION_UP, 30, 200);

        target = Robolectric.buildActivity(FloatActivity.class).setup().get();
        // A fresh FloatActivity shows the dialog again; ticking the checkbox before Hide removes
        // the button and remembers the tick.
        target.showDialog();
        dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(res("id", "checkbox"))).setChecked(true);
        dialog.findViewById(res("id", "btnHide")).performClick();
        assertNull(floatView());

        loginWithFloat();
        assertNotNull(floatView());
        // Clears the earlier dialogs so that a null from getLatestDialog proves no new dialog was
        // shown.
        ShadowDialog.reset();
        // With the tick remembered, showDialog hides the button at once and opens no dialog.
        Robolectric.buildActivity(FloatActivity.class).setup().get().showDialog();
        assertNull("a ticked box drops hide without the dialog", ShadowDialog.getLatestDialog());
        assertNull(floatView());
    }
}

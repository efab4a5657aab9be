/*
 * Checks that ProgressDialogHelper shows and dismisses its single static dialog when called on the
 * main thread and when called from worker threads. Calls from a worker take effect only after the
 * main looper runs.
 */
package app.progress;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogHelperTest {

	@Test
	public void showAndDismissAlsoFromBackgroundThread() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressDialogHelper.show(activity, "加载中");
		// Idles the main looper so that any work show posted has run before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ProgressDialogHelper.dialog.isShowing());
		ProgressDialogHelper.dismiss();
		assertFalse(ProgressDialogHelper.dialog.isShowing());

		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		Thread worker = new Thread(() -> ProgressDialogHelper.show(other, "请稍候"));
		worker.start();
		// join only waits for the worker; the dialog work it posted runs when the main looper is
		// next idled.
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ProgressDialogHelper.dialog.isShowing());
		// The shared static dialog now belongs to the second activity and carries the new message.
		assertEquals("请稍候", ((TextView) ProgressDialogHelper.dialog.findViewById(ResourceUtil.getId(other, "id_tv_loadingmsg"))).getText().toString());
		worker = new Thread(ProgressDialogHelper::dismiss);
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ProgressDialogHelper.dialog.isShowing());
	}
}

/*
 * Tests which manifest permissions PermissionChecker requests, how refused permissions are turned
 * into readable names, and what the refusal dialog's settings and exit buttons do. Each check
 * drives the checker directly and reads the outcome from Robolectric shadows of the activity, the
 * package manager and the process.
 */
package app.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
	/**
	 * JUnit builds a new test instance for each test, so every test gets a fresh activity.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void checkPermissionRequestsManifestDangerousOnesWhileAnyIsLacking() {
		// The device defines the framework permissions; Robolectric does not, so they are declared here.
		String[][] levels = { { Manifest.permission.INTERNET, "0" }, { Manifest.permission.READ_SMS, "1" }, { Manifest.permission.READ_PHONE_STATE, "1" } };
		// Protection level 0 is normal and 1 is dangerous, so only READ_SMS and READ_PHONE_STATE
		// qualify for a request.
		for (String[] level : levels) {
			PermissionInfo info = new PermissionInfo();
			info.name = level[0];
			info.protectionLevel = Integer.parseInt(level[1]);
			shadowOf(activity.getPackageManager()).addPermissionInfo(info);
		}
		PermissionChecker checker = new PermissionChecker(activity);
		// With one dangerous permission granted and one lacking, the request still lists both, so
		// the whole dangerous set is asked for whenever any is missing.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
		checker.checkPermission(activity);
		List<String> requested = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEquals(2, requested.size());
		assertTrue(requested.containsAll(Arrays.asList(Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE)));
		// A new activity has no request history, so a null last request proves nothing was asked
		// once both are granted.
		Activity again = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		checker.checkPermission(again);
		assertNull(shadowOf(again).getLastRequestedPermission());
	}

	@Test
	public void refusalShowsTheNamedPermissionsWithSettingsAndExitButtons() {
		// The duplicate READ_SMS is collapsed: three inputs give two labels, each ending in a
		// newline.
		String names = PermissionChecker.getNotApplyPermissions(activity,
				Arrays.asList(Manifest.permission.READ_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE));
		assertEquals(2, names.split("\n").length);
		assertTrue(names.contains("读取短信\n") && names.contains("读取手机状态\n"));
		PermissionChecker checker = new PermissionChecker(activity);
		String[] sms = { Manifest.permission.READ_SMS };
		int[] denied = { PackageManager.PERMISSION_DENIED };
		// A denied result opens the dialog, which lists the denied permission's label under a
		// fixed prefix.
		checker.requestPermissionsResult(activity, 0, sms, denied);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("游戏需要以下权限才能正常运行，请在设置中开启：\n读取短信\n",
				((TextView) dialog.findViewById(ResourceUtil.getId(activity, "sh_tv_msg"))).getText().toString());
		dialog.findViewById(ResourceUtil.getId(activity, "sh_tv_goon_setting")).performClick();
		// The settings button dismisses the dialog and opens this app's details screen through a
		// package: URI.
		assertFalse(dialog.isShowing());
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + activity.getPackageName(), settings.getDataString());
		// A message set before show still appears in the view once the dialog is shown.
		PermissionDialog early = new PermissionDialog(activity);
		early.setMessage("读取短信");
		early.show();
		assertEquals("读取短信", ((TextView) early.findViewById(ResourceUtil.getId(activity, "sh_tv_msg"))).getText().toString());

		checker.requestPermissionsResult(activity, 0, sms, denied);
		// A later checkPermission dismisses the refusal dialog that is still open.
		checker.checkPermission(activity);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		checker.requestPermissionsResult(activity, 0, sms, denied);
		// Exit both finishes the activity and kills the process.
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "sh_tv_exit_game")).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

package app.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.dornebex.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void checkPermissionRequestsManifestDangerousOnesWhileAnyIsLacking() {
		// The device defines the framework permissions; Robolectric does not, so they are declared here.
		String[][] levels = { { Manifest.permission.INTERNET, "0" }, { Manifest.permission.READ_SMS, "1" }, { Manifest.permission.READ_PHONE_STATE, "1" } };
		for (String[] level : levels) {
			PermissionInfo info = new PermissionInfo();
			info.name = level[0];
			info.protectionLevel = Integer.parseInt(level[1]);
			shadowOf(activity.getPackageManager()).addPermissionInfo(info);
		}
		PermissionChecker checker = new PermissionChecker(activity);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
		checker.checkPermission(activity);
		List<String> requested = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEquals(2, requested.size());
		assertTrue(requested.containsAll(Arrays.asList(Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE)));
		Activity again = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		checker.checkPermission(again);
		assertNull(shadowOf(again).getLastRequestedPermission());
	}

	@Test
	public void refusedPermissionsAreNamedFromPerCnf() {
		String names = PermissionChecker.getNotApplyPermissions(activity,
				Arrays.asList(Manifest.permission.READ_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE));
		assertEquals(2, names.split("\n").length);
		assertTrue(names.contains("读取短信\n") && names.contains("读取手机状态\n"));
		new PermissionChecker(activity).requestPermissionsResult(activity, 0,
				new String[] { Manifest.permission.READ_SMS }, new int[] { PackageManager.PERMISSION_DENIED });
	}

	@Test
	public void dialogButtonsDismissAndReachListener() {
		List<String> clicks = new ArrayList<>();
		PermissionDialog dialog = new PermissionDialog(activity).setOnMyDialogClickListener(new PermissionDialog.DialogClickListener() {
			public void onConfirmClick(Dialog d) { clicks.add("confirm"); }
			public void onCancelClick(Dialog d) { clicks.add("cancel"); }
		});
		for (String id : new String[] { "sh_tv_exit_game", "sh_tv_goon_setting" }) {
			dialog.show();
			dialog.setMessage("需要权限");
			dialog.findViewById(ResourceUtil.getId(activity, id)).performClick();
			assertFalse(dialog.isShowing());
		}
		assertEquals("[cancel, confirm]", clicks.toString());
	}
}

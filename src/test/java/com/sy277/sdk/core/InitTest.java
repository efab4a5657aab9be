/*
 * Runs the SDK's init against the local PlatformServer and checks the callback lines the Recorder
 * collects. The cases are a good init; empty or null ids that fail before any post; a server
 * refusal and an unreachable server; the runtime-permission request that holds init until it is
 * answered, with a granted and a refused outcome; and a newer version whose update download first
 * fails on an unwritable path and then completes and asks to install the APK.
 */
package com.sy277.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ProgressBar;

import com.sy277.sdk.GameTest;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.utils.AppsUtils;
import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.PlatformServer;

public class InitTest extends GameTest {
    @Test
    public void initReachesTheServerAndSucceeds() throws Exception {
        SY277SDK.getInstance().init(game, "1", "1001", "appkey");
        // The answer arrives through a network call, so await turns the main looper until the
        // single init callback is recorded.
        await(1);
        assertEquals("[init true init success]", calls.toString());
        assertEquals("appkey", server.last("index.php/msdk/init").fields.get("appkey"));
    }

    @Test
    public void anEmptyIdFailsWithoutPosting() throws Exception {
        SY277SDK.getInstance().init(game, "", "1001", "appkey");
        SY277SDK.getInstance().init(game, "1", "", "appkey");
        SY277SDK.getInstance().init(game, "1", "1001", null);
        // Each of the three calls is expected to report its own failure, so three callbacks are
        // awaited, and a null server record shows that none of them posted.
        await(3);
        assertEquals("[init false 参数错误：参数不能为null, init false 参数错误：参数不能为null, init false 参数错误：参数不能为null]", calls.toString());
        assertNull(server.last("index.php/msdk/init"));
    }

    @Test
    public void serverAnsweringNoDataOrNotAtAllFailsInit() throws Exception {
        server.answer("index.php/msdk/init", "{\"state\":\"no\",\"msg\":\"appkey wrong\",\"data\":null}");
        SY277SDK.getInstance().init(game, "1", "1001", "appkey");
        await(1);
        // With the server stopped, the second init fails on the request itself and reports the
        // network-failure message instead of the server's msg.
        server.stop();
        SY277SDK.getInstance().init(game, "1", "1001", "appkey");
        await(2);
        assertEquals("[init false appkey wrong, init false 网络请求失败]", calls.toString());
    }

    @Test
    public void initWaitsForThePermissionRequestAndSucceedsOnceItGrantsThem() throws Exception {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // With the three permissions denied, init starts PermissionUtils.PermissionActivity
        // instead of posting; one idle shows that nothing is reported until that request is
        // answered.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        SY277SDK.getInstance().init(game, "1", "1001", "appkey");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", calls.toString());
        assertNull(server.last("index.php/msdk/init"));

        Intent request = shadowOf(game).getNextStartedActivity();
        PermissionUtils.PermissionActivity asking = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, request).setup().get();
        // The permissions are granted in the shadow as well as in the result array, so both read
        // as granted whichever the SDK consults.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        int g = PackageManager.PERMISSION_GRANTED;
        asking.onRequestPermissionsResult(1, perms, new int[]{g, g, g});
        await(1);
        assertEquals("[init true init success]", calls.toString());
    }

    @Test
    public void refusedPermissionsFailInitAndShowTheReminderWhoseButtonOpensTheAppSettings() throws Exception {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        SY277SDK.getInstance().init(game, "1", "1001", "appkey");
        Intent request = shadowOf(game).getNextStartedActivity();
        int d = PackageManager.PERMISSION_DENIED;
        Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, request).setup().get().onRequestPermissionsResult(1, perms, new int[]{d, d, d});
        await(1);
        // Only the start of the message is checked: it names the first refused permission and goes
        // on after a newline.
        assertTrue(calls.get(0), calls.get(0).startsWith("init false 权限android.permission.READ_EXTERNAL_STORAGE申请失败\n"));
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        // The reminder's positive button is expected to open this app's details page in system
        // settings, checked by action and package URI.
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
    }

    @Test
    public void newerVersionOffersTheUpdateThenDownloadsAndInstallsIt() throws Exception {
        String info = new String(Files.readAllBytes(new File(PlatformServer.DATA, "index.php/msdk/init.json").toPath()));
        // Raising andsvscode from 0 to 5 in the stock init data makes the server report a newer
        // version, and {base} is replaced with the server address so the download link points at
        // the local server.
        server.answer("index.php/msdk/init", info.replace("\"andsvscode\":0", "\"andsvscode\":5").replace("{base}", server.baseUrl()));
        SY277SDK.getInstance().init(game, "1", "1001", "appkey");
        await(1);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        AppsUtils.AppInfo app = AppsUtils.getAppInfo(game);
        // The blocker's name is the app name, "v", the version name and ".apk"; for an app named
        // Game at version 1.0 that gives Gamev1.0.apk.
        File blocker = new File(CacheManager.getInstance().getApkDir(), app.getName() + "v" + app.getVersionName() + ".apk");
        blocker.mkdirs(); // a folder where the file goes: the download can't be written
        tips.findViewById(MResource.getResourceId(game, "id", "tvUpdate")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog failed = ShadowDialog.getLatestDialog();
        // Polls for up to 10 s until the failure dialog closes; after a failed download no install
        // activity may have been started.
        for (int i = 0; i < 200 && failed.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!failed.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());
        blocker.delete();
        tips.findViewById(MResource.getResourceId(game, "id", "tvUpdate")).performClick();

        Intent install = null;
        // With the blocker deleted, the second tap downloads the file; the loop idles the looper
        // and polls for the install intent for up to 10 s.
        for (int i = 0; i < 200 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(game).getNextStartedActivity();
            Thread.sleep(50);
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(100, ((ProgressBar) progress.findViewById(MResource.getResourceId(game, "id", "progress_bar"))).getProgress());
        assertTrue(!progress.isShowing());
        // The saved APK is found by the last path segment of the install intent's data URI, and
        // its length must equal that of the served down/game.apk.
        File apk = new File(CacheManager.getInstance().getApkDir(), Uri.parse(install.getDataString()).getLastPathSegment());
        assertEquals(new File(PlatformServer.DATA, "down/game.apk").length(), apk.length());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(server.last("down/game.apk") != null);
    }
}

/*
 * Checks how init takes the tgid and pf channel values from the game's own APK, the exit page's
 * fallback to a cached tgid, the log of the manifest-listing helper, and the User table that
 * DatabaseHelper creates. initWithApk writes a temporary zip, points the app's sourceDir at it,
 * clears the stored SDK info, runs init and returns the fields init posted to the server.
 */
package com.sy277.sdk.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sy277.sdk.GameTest;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.db.DatabaseHelper;
import com.sy277.sdk.model.ACache;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.SDKModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SdkUtilsTest extends GameTest {

    /** Makes the game's own APK a zip with the given comment and entries, inits, and gives "tgid pf" as sent. */
    String initWithApk(String comment, String... entries) throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            for (String e : entries) zip.putNextEntry(new ZipEntry(e));
            if (comment != null) zip.setComment(comment);
        }
        game.getApplicationInfo().sourceDir = apk.getPath();
        // Clears the stored SDK info so each call starts with nothing kept from the previous APK.
        SDKModel.getInstance().clearSDKInfo();
        init(null);
        Map<String, String> sent = server.last("index.php/msdk/init").fields;
        return sent.get("tgid") + " " + sent.get("pf");
    }

    @Test
    public void apkCommentElseMetaInfEntriesElseDefaultsGiveTgidAndPf() throws Exception {
        // A JSON zip comment wins over META-INF entries. Without one, tgid is the whole text after
        // "cychannel_" (c7_x) and pf the text after "pf_". A bare cychannel entry leaves the
        // defaults ea0000002 and 277sy.
        assertEquals("t9 pfx", initWithApk("{\"tgid\":\"t9\",\"pf\":\"pfx\"}", "META-INF/cychannel_c7"));
        assertEquals("c7_x p7", initWithApk(null, "META-INF/cychannel_c7_x", "META-INF/pf_p7"));
        assertEquals("ea0000002 277sy", initWithApk(null, "META-INF/cychannel"));
    }

    @Test
    public void exitSendsTheCachedTgidWhenTheApkNamesNone() throws Exception {
        initWithApk(null);
        // The APK names no tgid, so exit uses the value cached under PLATFORM_APP_TGID and appends
        // it as the url's last parameter.
        ACache.get(CacheManager.getInstance().getDataCacheFileDir()).put("PLATFORM_APP_TGID", "c5");
        SY277SDK.getInstance().exit(game, 0);
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("url").endsWith("&tgid=c5"));
    }

    @Test
    public void proxyManifestHelperListsTheActivities() {
        SY277SDK.getInstance().proxyManifestHelper(game);
        StringBuilder log = new StringBuilder();
        // Joins all ManifestHelper messages into one string, so a line split across messages still
        // matches; each activity name must be followed by a newline.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ManifestHelper")) log.append(item.msg);
        for (String a : new String[]{"H5WebActivity", "HomeWebActivity", "FloatActivity"}) {
            assertTrue(log.toString(), log.toString().contains("name = com.sy277.sdk.ui." + a + "\n"));
        }
    }

    @Test
    public void databaseHelperCreatesTheUserTable() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO User (username, password, time) VALUES (?, ?, ?)", new Object[]{"u1", "p1", 5L});
        try (Cursor c = db.rawQuery("SELECT _id, username, password, time FROM User", null)) {
            assertTrue(c.moveToFirst());
            // The first row inserted into the new table gets _id 1.
            assertEquals(1, c.getInt(0));
            assertEquals("u1", c.getString(1));
            assertEquals(5L, c.getLong(3));
        }
    }
}

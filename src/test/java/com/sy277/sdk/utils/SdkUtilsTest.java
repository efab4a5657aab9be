package com.sy277.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sy277.sdk.Rig;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
    Rig rig;

    @Before
    public void setUp() throws Exception {
        rig = new Rig();
    }

    @After
    public void tearDown() {
        rig.server.stop();
    }

    /** Makes the game's own APK a zip with the given comment and META-INF entries, then inits. */
    Map<String, String> initWithApk(String comment, String... entries) throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            for (String e : entries) zip.putNextEntry(new ZipEntry(e));
            if (comment != null) zip.setComment(comment);
        }
        rig.game.getApplicationInfo().sourceDir = apk.getPath();
        rig.init(null);
        return rig.server.last("index.php/msdk/init").fields;
    }

    @Test
    public void jsonApkCommentSetsTgidAndPf() throws Exception {
        Map<String, String> sent = initWithApk("{\"tgid\":\"t9\",\"pf\":\"pfx\"}", "META-INF/cychannel_c7");
        assertEquals("t9", sent.get("tgid"));
        assertEquals("pfx", sent.get("pf"));
    }

    @Test
    public void withoutCommentTheMetaInfEntriesDecide() throws Exception {
        Map<String, String> sent = initWithApk(null, "META-INF/cychannel_c7_x", "META-INF/pf_p7");
        assertEquals("c7_x", sent.get("tgid"));
        assertEquals("p7", sent.get("pf"));
    }

    @Test
    public void withNeitherTheDefaultsStay() throws Exception {
        Map<String, String> sent = initWithApk(null, "META-INF/cychannel");
        assertEquals("ea0000002", sent.get("tgid"));
        assertEquals("277sy", sent.get("pf"));
    }

    @Test
    public void proxyManifestHelperListsTheActivities() {
        SY277SDK.getInstance().proxyManifestHelper(rig.game);
        StringBuilder log = new StringBuilder();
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
            assertEquals(1, c.getInt(0));
            assertEquals("u1", c.getString(1));
            assertEquals(5L, c.getLong(3));
        }
    }
}

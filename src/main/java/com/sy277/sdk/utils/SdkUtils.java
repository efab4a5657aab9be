/*
 * Keeps the tgid and pf values as process-wide statics that start at built-in defaults and are
 * overwritten by readApkComment. That method prefers a JSON comment read through ZipTools.
 * Otherwise it scans the installed APK for META-INF entry names carrying a suffix.
 * getTgid(Context) rescans the APK directly and consults the ACache data cache only when the scan
 * finds no channel entry.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.sy277.sdk.model.ACache;
import com.sy277.sdk.model.CacheManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {

    private static final String TARGET_TGID = "PLATFORM_APP_TGID";

    private static String default_tgid = "ea0000002";
    private static String default_pf = "277sy";

    private static String tgid = default_tgid;
    private static String pf = default_pf;

    public static String getTgid() {
        return tgid;
    }

    public static String getPf() {
        return pf;
    }

    /**
     * Returns true only when a nonempty comment parses as JSON; the scan path always returns false
     * even though it updates both fields. Keys missing from the JSON keep their current values via
     * optString, and unparsable text leaves both fields unchanged.
     */
    public static boolean readApkComment(Context context) {
        boolean success = false;
        String comments = ZipTools.readComments(context);
        if (TextUtils.isEmpty(comments)) {
            tgid = getTgidFromApk(context);
            pf = getPlatformFromApk(context);
        } else {
            try {
                JSONObject jo = new JSONObject(comments);
                tgid = jo.optString("tgid", tgid);
                pf = jo.optString("pf", pf);
                success = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Takes the first entry whose name starts with the key, so longer names sharing that prefix
     * also match. The zip file is closed in finally whether or not the scan throws.
     */
    public static String getTgidFromApk(Context mContext) {
        ApplicationInfo appinfo = mContext.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/cychannel";
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Everything after the first underscore is kept: META-INF/cychannel_abc_1 splits into
        // three parts and the substring yields abc_1. Three cases leave fewer than two parts and
        // return the default: no match, a name without an underscore, or a single trailing
        // underscore, since split drops trailing empty parts.
        String[] split = ret.split("_");
        String channel = default_tgid;
        if (split != null && split.length >= 2) {
            channel = ret.substring(split[0].length() + 1);
        }
        return channel;
    }

    /**
     * Identical scan with the META-INF/pf prefix, falling back to the default platform.
     */
    public static String getPlatformFromApk(Context mContext) {
        ApplicationInfo appinfo = mContext.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/pf";
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = ret.split("_");
        String channel = default_pf;
        if (split != null && split.length >= 2) {
            channel = ret.substring(split[0].length() + 1);
        }
        return channel;
    }

    /**
     * Never returns null: a scan that finds no channel entry (the default id) is replaced by the
     * cached value, and the default stays when the cache holds none.
     */
    public static String getTgid(Context mContext){
        String gid = getTgidFromApk(mContext);

        if (TextUtils.isEmpty(gid) || default_tgid.equals(gid)) {
            gid = getPlatformAppTgid();
            if (TextUtils.isEmpty(gid)) {
                gid = default_tgid;
            }
        }

        return gid;
    }

    /**
     * Reads the value stored under TARGET_TGID in the ACache kept in CacheManager's data cache
     * directory; any exception, or a null or empty entry, yields the empty string.
     */
    private static String getPlatformAppTgid() {
        String tgid = "";
        try {
            File targetFile = CacheManager.getInstance().getDataCacheFileDir();
            ACache mDataCache = ACache.get(targetFile);
            tgid = mDataCache.getAsString(TARGET_TGID);
            if (TextUtils.isEmpty(tgid)) tgid = "";
        }catch (Exception e){
            e.printStackTrace();
        }

        return tgid;
    }
}

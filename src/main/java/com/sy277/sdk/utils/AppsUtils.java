/*
 * Reads the running app's label, version and icon, checks whether another package is installed,
 * and launches a package with a JSON string extra.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppsUtils {

    /**
     * Immutable snapshot; its package-private constructor keeps creation inside this package.
     */
    public static class AppInfo {
        private final String name;
        private final String versionName;
        private final int versionCode;
        private final Drawable icon;

        AppInfo(String name, String versionName, int versionCode, Drawable icon) {
            this.name = name;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public Drawable getIcon() {
            return icon;
        }
    }

    /**
     * 当前应用的信息
     */
    public static AppInfo getAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Label and icon come from the application entry; versionCode is the legacy int code.
            return new AppInfo(pi.applicationInfo.loadLabel(pm).toString(), pi.versionName, pi.versionCode,
                    pi.applicationInfo.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers must handle null, which is returned when the package manager cannot find
            // this app.
            return null;
        }
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Any package the package manager resolves counts as installed; NameNotFoundException
            // means false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动指定应用，并把json传给它
     */
    public static void toApp(Context context, String json, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is missing or has no launcher activity is ignored without notice.
        if (intent != null) {
            intent.putExtra("json", json);
            // NEW_TASK lets a non-activity context start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

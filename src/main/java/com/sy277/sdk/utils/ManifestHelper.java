/*
 * Reads the running app's own manifest through PackageManager: meta-data strings at activity or
 * application level, and the declared activities, providers, receivers and services. Each
 * component getter asks getManifestPackageInfo for the package with a single GET_* flag. It logs
 * every entry at info level and then copies the array into a new ArrayList, so callers may change
 * the returned list freely. Every lookup goes through the one Context passed at construction, and
 * the meta-data readers print and swallow all exceptions.
 */
package com.sy277.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class ManifestHelper {

    private static final String TAG = ManifestHelper.class.getSimpleName();

    /**
     * Used for every lookup; getMetaDataFromActivityManifest also needs it to be an Activity.
     */
    private Context mContext;

    public ManifestHelper(Context context) {
        mContext = context;
    }

    /**
     * Reads the meta-data of the activity that mContext itself is, by casting it to Activity. A
     * non-Activity context, an activity without meta-data or any lookup failure is caught and
     * returns the empty string. A key absent from existing meta-data returns null, because
     * Bundle.getString gives null for missing keys.
     */
    public String getMetaDataFromActivityManifest(String key) {
        String msg = "";
        try {
            ActivityInfo appInfo = mContext.getPackageManager().getActivityInfo(((Activity) mContext).getComponentName(),
                    PackageManager.GET_META_DATA);
            msg = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Same lookup at application level, keyed by the package name: failures give the empty string
     * and a missing key gives null.
     */
    public String getMetaDataFromApplicationManifest(String key) {
        String msg = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            msg = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Returns null when the package lookup throws; only the component arrays selected by the type
     * flag are filled in the result.
     */
    private PackageInfo getManifestPackageInfo(int type) {
        PackageInfo packageInfos = null;
        try {
            packageInfos = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfos;
    }

    public ArrayList<ActivityInfo> getManifestActivities() {
        ArrayList<ActivityInfo> activityInfoList = new ArrayList<>();
        PackageInfo packageInfos = getManifestPackageInfo(PackageManager.GET_ACTIVITIES);
        ActivityInfo[] activityInfo = packageInfos.activities;
        // A null or empty array, which is what an app declaring no activities gets, leaves the
        // returned list empty.
        if (activityInfo != null && activityInfo.length != 0) {
            for (int i = 0; i < activityInfo.length; i++) {
                printActivityInfo(activityInfo[i]);
            }
            activityInfoList.addAll(Arrays.asList(activityInfo));
        }
        return activityInfoList;
    }

    /**
     * Logs configChanges, launchMode, screenOrientation and softInputMode as raw integers, not as
     * constant names; a null entry is skipped.
     */
    private void printActivityInfo(ActivityInfo activityInfo) {
        if (activityInfo != null) {
            String name = activityInfo.name;
            int configChanges = activityInfo.configChanges;
            int launchMode = activityInfo.launchMode;
            int screenOrientation = activityInfo.screenOrientation;
            int windowSoftInputMode = activityInfo.softInputMode;

            Log.i(TAG, activityInfo.toString());

            StringBuilder sb = new StringBuilder();
            sb.append("name = ").append(name).append("\n");
            sb.append("configChanges = ").append(configChanges).append("\n");
            sb.append("launchMode = ").append(launchMode).append("\n");
            sb.append("screenOrientation = ").append(screenOrientation).append("\n");
            sb.append("windowSoftInputMode = ").append(windowSoftInputMode).append("\n");
            Log.i(TAG, "activities:\n" + sb.toString());
        }
    }

    public ArrayList<ProviderInfo> getManifestProviders() {
        ArrayList<ProviderInfo> providerInfoList = new ArrayList<>();
        PackageInfo packageInfos = getManifestPackageInfo(PackageManager.GET_PROVIDERS);
        ProviderInfo[] providerInfos = packageInfos.providers;
        // With no declared providers, the empty list is returned before any logging.
        if (providerInfos == null || providerInfos.length == 0) {
            return providerInfoList;
        }
        for (int i = 0; i < providerInfos.length; i++) {
            Log.i(TAG, "providers:" + i + "=" + providerInfos[i]);
        }
        providerInfoList.addAll(Arrays.asList(providerInfos));
        return providerInfoList;
    }

    /**
     * Receivers come back as ActivityInfo because PackageInfo.receivers holds that type; the flow
     * otherwise matches getManifestProviders.
     */
    public ArrayList<ActivityInfo> getManifestReceivers() {
        ArrayList<ActivityInfo> receiverInfoList = new ArrayList<>();
        PackageInfo packageInfos = getManifestPackageInfo(PackageManager.GET_RECEIVERS);
        ActivityInfo[] receiverInfos = packageInfos.receivers;
        if (receiverInfos == null || receiverInfos.length == 0) {
            return receiverInfoList;
        }
        for (int i = 0; i < receiverInfos.length; i++) {
            Log.i(TAG, "receivers:" + i + "=" + receiverInfos[i]);
        }
        receiverInfoList.addAll(Arrays.asList(receiverInfos));
        return receiverInfoList;
    }

    /**
     * Same pattern with GET_SERVICES: empty list when none are declared, otherwise each entry is
     * logged with its index and then copied.
     */
    public ArrayList<ServiceInfo> getManifestServices() {
        ArrayList<ServiceInfo> serviceInfoList = new ArrayList<>();
        PackageInfo packageInfos = getManifestPackageInfo(PackageManager.GET_SERVICES);
        ServiceInfo[] serviceInfos = packageInfos.services;
        if (serviceInfos == null || serviceInfos.length == 0) {
            return serviceInfoList;
        }
        for (int i = 0; i < serviceInfos.length; i++) {
            Log.i(TAG, "services:" + i + "=" + serviceInfos[i]);
        }
        serviceInfoList.addAll(Arrays.asList(serviceInfos));
        return serviceInfoList;
    }

}

/*
 * Runtime permission requests built as a chain. init stores a context, permission creates a
 * request, and rationale and callback attach listeners. request then either reports all
 * permissions granted at once, or parks the request in the static sInstance and starts
 * PermissionActivity, which asks the system, sorts the results and reports once through
 * FullCallback. init must run before isGranted, request or launchAppDetailsSettings, since all of
 * them use sContext.
 */
package com.sy277.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请：在透明的 PermissionActivity 中申请，结果回调给 FullCallback
 */
public class PermissionUtils {

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        /**
         * The rationale listener calls again(true) to go on with the request, or again(false) to
         * end it with no callback.
         */
        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private static Context sContext;
    /**
     * Holds one pending request; a later request() replaces it.
     */
    private static PermissionUtils sInstance;

    private final String[] mPermissions;
    private OnRationaleListener mOnRationaleListener;
    private FullCallback mFullCallback;

    private PermissionUtils(String... permissions) {
        mPermissions = permissions;
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not held; an empty list counts as granted.
            if (sContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mOnRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mFullCallback = callback;
        return this;
    }

    public void request() {
        if (isGranted(mPermissions)) {
            if (mFullCallback != null) {
                // An empty permission list also lands here, with an empty granted list.
                mFullCallback.onGranted(Arrays.asList(mPermissions));
            }
            return;
        }
        sInstance = this;
        // NEW_TASK is needed because sContext may not be an activity.
        sContext.startActivity(new Intent(sContext, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void launchAppDetailsSettings() {
        // Opens this app's details page in system settings, where permissions denied forever can
        // be turned back on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + sContext.getPackageName()));
        sContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no pending request, for example after the activity is recreated, it closes
            // without asking.
            if (sInstance == null) {
                finish();
                return;
            }
            OnRationaleListener rationale = sInstance.mOnRationaleListener;
            boolean showRationale = false;
            for (String permission : sInstance.mPermissions) {
                // The rationale path is taken if any one permission wants a rationale.
                showRationale |= shouldShowRequestPermissionRationale(permission);
            }
            if (rationale != null && showRationale) {
                rationale.rationale(new OnRationaleListener.ShouldRequest() {
                    @Override
                    public void again(boolean again) {
                        if (again) {
                            requestPermissions(sInstance.mPermissions, 1);
                        } else {
                            finish();
                        }
                    }
                });
            } else {
                requestPermissions(sInstance.mPermissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> deniedForever = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // A denial with no rationale left to show is treated as denied forever, as
                    // happens after the user chose not to be asked again.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        deniedForever.add(permissions[i]);
                    }
                }
            }
            FullCallback callback = sInstance.mFullCallback;
            // Cleared before the callback runs, so the callback can start a new request.
            sInstance = null;
            finish();
            if (callback != null) {
                // Granted results reach onGranted only when nothing was denied. For example,
                // camera granted and location denied gives onDenied with location and no granted
                // list. An interrupted request can deliver empty arrays, which ends in onGranted
                // with an empty list.
                if (denied.isEmpty()) {
                    callback.onGranted(granted);
                } else {
                    callback.onDenied(deniedForever, denied);
                }
            }
        }
    }
}

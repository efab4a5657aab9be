/*
 * Checks connectivity through the active network and opens the system wireless settings.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no ConnectivityManager, no active network, or the active network is
        // not connected.
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        // Same test as isConnected.
        return isConnected(context);
    }

    public static void openWirelessSettings(Context context) {
        // NEW_TASK lets a non-activity context start the settings screen.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

/*
 * Stand-in for an analytics SDK's EventUtils: logs (tag "Analytics") what it is given.
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

    public static void setRegister(String method, boolean isSuccess) {
        Log.i("Analytics", "EventUtils.setRegister " + method + " " + isSuccess);
    }

    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean isSuccess, int amount) {
        Log.i("Analytics", "EventUtils.setPurchase " + channel + " " + isSuccess + " " + amount);
    }
}

/*
 * Stand-in for an analytics SDK's UMConfigure: logs (tag "Analytics") what it is given.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("Analytics", "UMConfigure.init " + appkey + " " + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("Analytics", "UMConfigure.setLogEnabled " + enabled);
    }
}

/*
 * Stand-in for an analytics SDK's TeaAgent: logs (tag "Analytics") what it is given.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {

    public static void init(TeaConfigBuilder config) {
        Log.i("Analytics", "TeaAgent.init " + config.appName + " " + config.aid + " " + config.channel);
    }

    public static void setDebug(boolean debug) {
        Log.i("Analytics", "TeaAgent.setDebug " + debug);
    }

    public static void onResume(Context context) {
        Log.i("Analytics", "TeaAgent.onResume");
    }

    public static void onPause(Context context) {
        Log.i("Analytics", "TeaAgent.onPause");
    }
}

/*
 * Stand-in for an analytics SDK's MobclickAgent: logs (tag "Analytics") what it is given.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_GAME
    }

    public static void onResume(Context context) {
        Log.i("Analytics", "MobclickAgent.onResume");
    }

    public static void onPause(Context context) {
        Log.i("Analytics", "MobclickAgent.onPause");
    }
}

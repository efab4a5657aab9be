/*
 * Stand-in for an analytics SDK's UMGameAgent: logs (tag "Analytics") what it is given.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * Each method here only writes its call to the Android log, whereas the real game agent records
 * and reports analytics events.
 */
public class UMGameAgent {

    public static void init(Context context) {
        Log.i("Analytics", "UMGameAgent.init");
    }

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
        Log.i("Analytics", "UMGameAgent.setScenarioType " + type);
    }

    public static void pay(double money, double coin, int source) {
        Log.i("Analytics", "UMGameAgent.pay " + money + " " + coin + " " + source);
    }

    public static void onResume(Context context) {
        Log.i("Analytics", "UMGameAgent.onResume");
    }

    public static void onPause(Context context) {
        Log.i("Analytics", "UMGameAgent.onPause");
    }
}

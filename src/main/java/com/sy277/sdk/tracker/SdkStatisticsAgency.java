/*
 * Routes app analytics to two optional backends, TeaAgent and Umeng, through one lazily created
 * shared instance. Callers first call setTeaAgentConfig and/or setUmengConfig, which store the
 * keys and switch each backend on; then init starts the enabled backends with a channel built from
 * the app's package. The register, purchase, resume and pause methods then forward only to
 * whichever backends were switched on, so a backend never configured is silently skipped.
 */
package com.sy277.sdk.tracker;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.sy277.sdk.utils.SdkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * statistics agency
 */

public class SdkStatisticsAgency {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile SdkStatisticsAgency ourInstance;

    /**
     * The unlocked null check skips the lock once the instance exists; the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static SdkStatisticsAgency getInstance() {
        if (ourInstance == null) {
            synchronized (SdkStatisticsAgency.class) {
                if (ourInstance == null) {
                    ourInstance = new SdkStatisticsAgency();
                }
            }
        }
        return ourInstance;
    }

    private String TeaAgent_AppName;
    private int TeaAgent_Aid;
    private String Umeng_AppKey;
    /**
     * Both flags start false and only the config setters turn them on; nothing turns them off
     * again.
     */
    private boolean TeaAgentEnable = false;
    private boolean UmengEnable = false;

    /**
     * Filled only by init; it is null until then.
     */
    private String appPackageName;

    private SdkStatisticsAgency() {
    }

    /**
     * Must be called before init, because init reads the flag and values only once.
     */
    public void setTeaAgentConfig(String TeaAgent_AppName, int TeaAgent_Aid) {
        this.TeaAgent_AppName = TeaAgent_AppName;
        this.TeaAgent_Aid = TeaAgent_Aid;
        TeaAgentEnable = true;
    }

    public void setUmengConfig(String Umeng_AppKey) {
        this.Umeng_AppKey = Umeng_AppKey;
        UmengEnable = true;
    }

    /**
     * Each backend is started only if its config setter ran earlier; with neither set, this only
     * records the package name.
     */
    public void init(Context mContext) {
        appPackageName = mContext.getPackageName();
        if (TeaAgentEnable) {
            TeaAgent.init(TeaConfigBuilder.create(mContext)
                    .setAppName(TeaAgent_AppName)
                    .setChannel("CHANNAL_" + SdkUtils.getTgidFromApk(mContext))
                    .setAid(TeaAgent_Aid)
                    .createTeaConfig());

            Logger.e("TeaAgent init------TeaAgent_AppName = " + TeaAgent_AppName + "\nTeaAgent_Aid = " + TeaAgent_Aid);
        }
        if (UmengEnable) {
            String appkey = Umeng_AppKey;
            String channel = "CHANNAL_" + SdkUtils.getTgidFromApk(mContext);
            // Uses the same "CHANNAL_" prefix as the TeaAgent channel, so both backends report one
            // channel name.
            UMConfigure.init(mContext, appkey, channel, 1, null);
            UMConfigure.setLogEnabled(false);
            UMGameAgent.init(mContext);
            UMGameAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_GAME);

            Logger.e("UMeng init------UMeng_AppKey = " + Umeng_AppKey);
        }
    }

    /**
     * statictics of register
     */
    public void setStatisticsRegister() {
        if (TeaAgentEnable) {
            // If init has not run yet, appPackageName is null and the event name becomes
            // "sdk_null".
            EventUtils.setRegister("sdk_" + appPackageName, true);
            Logger.e("TeaAgent Register------sdk_" + appPackageName);
        }
    }

    /**
     * statictics of purchase
     */
    public void setStatisticsPurchase(String pay_way) {
        if (TeaAgentEnable) {
            EventUtils.setPurchase(null, null, null, 1, pay_way, null, true, 100);
            Logger.e("TeaAgent Purchase------pay_way = " + pay_way);
        }

        // pay_way must be non-null here because equalsIgnoreCase is called on it.
        if (UmengEnable) {
            // Any value other than "alipay" or "wechat" keeps the default 10; e.g. "Wechat"
            // matches case-insensitively and gives 11.
            int payType = 10;

            if (pay_way.equalsIgnoreCase("alipay")) {
                payType = 10;
            } else if (pay_way.equalsIgnoreCase("wechat")) {
                payType = 11;
            }

            UMGameAgent.pay(100, 0, payType);
            Logger.e("UMeng Purchase------pay_way = " + pay_way);
        }
    }

    /**
     * statictics onResume
     */
    public void setStatisticsOnResume(Context context) {
        if (TeaAgentEnable) {
            TeaAgent.onResume(context);
            Logger.e("TeaAgent onResume");
        }
        if (UmengEnable) {
            MobclickAgent.onResume(context);
            UMGameAgent.onResume(context);
            Logger.e("UMeng onResume");
        }
    }

    /**
     * statictics onPause
     */
    public void setStatisticsOnPause(Context context) {
        if (TeaAgentEnable) {
            TeaAgent.onPause(context);
            Logger.e("TeaAgent onPause");
        }
        if (UmengEnable) {
            MobclickAgent.onPause(context);
            UMGameAgent.onPause(context);
            Logger.e("UMeng onPause");
        }
    }

}

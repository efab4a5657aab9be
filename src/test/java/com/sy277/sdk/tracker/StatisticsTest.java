/*
 * Checks which analytics calls reach the log tag Analytics when the init data switches plugins on
 * and when it leaves them at status zero. play drives the same events in both tests: resume and
 * pause, a registration through the login page's bridge and a successful pay-result broadcast, and
 * then returns the logged messages.
 */
package com.sy277.sdk.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sy277.sdk.GameTest;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class StatisticsTest extends GameTest {

    /**
     * Collects the message text of each log item under the tag Analytics, in logging order.
     */
    static List<String> analytics() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) out.add(item.msg);
        return out;
    }

    /** The game's resume and pause, a registration on the login page and a paid WeChat result. */
    List<String> play() {
        SY277SDK.getInstance().onStatResume(game);
        SY277SDK.getInstance().onStatPause(game);
        // Type 2 opens the login page as goToWebActivity would, and registerSuccess is called on
        // its bridge directly.
        sdkcall(page(SDKModel.getInstance().getSDKInfo().getLogin_url(), 2)).registerSuccess();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sy277.sdk.action.WX_PAY_RESULT")
                .putExtra("out_trade_no", "o1").putExtra("return_code", "SUCCESS"));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // pay callback can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pay true pay_success:o1", calls.get(calls.size() - 1));
        return analytics();
    }

    @Test
    public void pluginsSwitchedOnByInitGetTheEvents() throws Exception {
        // Each pair replaces a plugin block with status zero in the stock init data by an enabled
        // one carrying a key, an id and a name.
        init(initData("{\"umeng_status\":0,\"umeng_appkey\":\"\"}", "{\"umeng_status\":1,\"umeng_appkey\":\"ukey\"}",
                "{\"toutiao_status\":0,\"toutiao_app_id\":0,\"toutiao_app_name\":\"\"}", "{\"toutiao_status\":1,\"toutiao_app_id\":77,\"toutiao_app_name\":\"tname\"}"));
        List<String> log = analytics();
        assertTrue(log.toString(), log.containsAll(List.of("TeaAgent.init tname 77 CHANNAL_ea0000002",
                "UMConfigure.init ukey CHANNAL_ea0000002", "UMGameAgent.setScenarioType E_UM_GAME")));
        // Clearing the log leaves only what play logs, so its first six entries can be compared in
        // order.
        ShadowLog.clear();
        log = play();
        assertEquals(log.toString(), "[TeaAgent.onResume, MobclickAgent.onResume, UMGameAgent.onResume, TeaAgent.onPause, MobclickAgent.onPause, UMGameAgent.onPause]",
                log.subList(0, 6).toString());
        assertTrue(log.toString(), log.containsAll(List.of("EventUtils.setRegister sdk_com.sy277.sdk true",
                "EventUtils.setPurchase wechat true 100", "UMGameAgent.pay 100.0 0.0 11")));
    }

    @Test
    public void pluginsOfStatusZeroStayUntouched() throws Exception {
        init(null);
        // With the stock data both plugins keep status zero, so nothing at all is logged.
        assertEquals("[]", play().toString());
    }
}

package com.sy277.sdk.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sy277.sdk.Rig;
import com.sy277.sdk.core.InitTest;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Rule
    public Rig rig = new Rig();

    static List<String> analytics() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) out.add(item.msg);
        return out;
    }

    /** The game's resume and pause, a registration on the login page and a paid WeChat result. */
    List<String> play() {
        SY277SDK.getInstance().onStatResume(rig.game);
        SY277SDK.getInstance().onStatPause(rig.game);
        Rig.bridge(rig.page(SDKModel.getInstance().getSDKInfo().getLogin_url(), 2)).registerSuccess();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sy277.sdk.action.WX_PAY_RESULT")
                .putExtra("out_trade_no", "o1").putExtra("return_code", "SUCCESS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pay true pay_success:o1", InitTest.calls.get(InitTest.calls.size() - 1));
        return analytics();
    }

    @Test
    public void pluginsSwitchedOnByInitGetTheEvents() throws Exception {
        rig.init(Rig.initData("{\"umeng_status\":0,\"umeng_appkey\":\"\"}", "{\"umeng_status\":1,\"umeng_appkey\":\"ukey\"}",
                "{\"toutiao_status\":0,\"toutiao_app_id\":0,\"toutiao_app_name\":\"\"}", "{\"toutiao_status\":1,\"toutiao_app_id\":77,\"toutiao_app_name\":\"tname\"}"));
        List<String> log = analytics();
        assertTrue(log.toString(), log.containsAll(List.of("TeaAgent.init tname 77 CHANNAL_ea0000002",
                "UMConfigure.init ukey CHANNAL_ea0000002", "UMGameAgent.setScenarioType E_UM_GAME")));
        ShadowLog.clear();
        log = play();
        assertEquals(log.toString(), "[TeaAgent.onResume, MobclickAgent.onResume, UMGameAgent.onResume, TeaAgent.onPause, MobclickAgent.onPause, UMGameAgent.onPause]",
                log.subList(0, 6).toString());
        assertTrue(log.toString(), log.containsAll(List.of("EventUtils.setRegister sdk_com.sy277.sdk true",
                "EventUtils.setPurchase wechat true 100", "UMGameAgent.pay 100.0 0.0 11")));
    }

    @Test
    public void pluginsOfStatusZeroStayUntouched() throws Exception {
        rig.init(null);
        assertEquals("[]", play().toString());
    }
}

/*
 * Covers SY277SDK.pay and the pay page's JavaScript callbacks: the signed order in the page URL,
 * the toasts for missing fields, the Alipay and WeChat answers, and the WeChat plug-in's broadcast
 * result. Orders come from order(), which fills every field the checks need. Each case changes one
 * field or one answer, then reads the game's callback log (calls), toasts, dialogs and started
 * intents through Robolectric shadows. install makes packages look installed, each with a launcher
 * activity, so the SDK's package checks find them.
 */
package com.sy277.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sy277.sdk.GameTest;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.PayParams;
import com.sy277.sdk.utils.MResource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.PlatformServer;

public class PayTest extends GameTest {
    /**
     * Package name under which the WeChat pay plug-in is looked up and started.
     */
    static final String PLUGIN = "com.sy277.safe.plugin";

    /**
     * A complete order. role_name may stay empty, because this order still opens the pay page.
     */
    static PayParams order() {
        PayParams p = new PayParams();
        p.setUsername("u1");
        p.setToken("t1");
        p.setAmount(6);
        p.setServername("s 1");
        p.setRole_id("r1");
        p.setRole_name("");
        p.setProduct_name("60 金币");
        p.setOut_trade_no("NO1");
        return p;
    }

    /** Inits and opens the pay page for a good order. */
    H5WebActivity payPage() throws Exception {
        init();
        SY277SDK.getInstance().pay(game, order());
        return page();
    }

    @Test
    public void payPageGetsTheSignedOrderAndReportsItsResult() throws Exception {
        init();
        SY277SDK.getInstance().pay(game, order());
        Intent intent = shadowOf(game).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", -9));
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(server.baseUrl() + "h5/pay.html?data="));
        Map<String, String> q = PlatformServer.parseForm(Uri.parse(url).getEncodedQuery());
        Map<String, String> fields = PlatformServer.decrypt(q.get("data"), q.get("access_token"));
        // pid and extendsinfo both come back as 1 although order() never sets them, and the space
        // and non-ASCII text in the names survive encryption.
        assertEquals("60 金币|s 1|NO1|1001|1|1", fields.get("product_name") + "|" + fields.get("servername") + "|"
                + fields.get("out_trade_no") + "|" + fields.get("gameid") + "|" + fields.get("pid") + "|" + fields.get("extendsinfo"));
        assertTrue(fields.containsKey("sign"));

        JavaScriptinterface sdkcall = sdkcall(page());
        sdkcall.payCallBack("{\"state\":\"ok\",\"msg\":\"paid\"}");
        // A cancel state reports the fixed text "pay cancel" and ignores its msg; other states
        // that are not ok pass their msg through.
        sdkcall.payCallBack("{\"state\":\"cancel\",\"msg\":\"x\"}");
        sdkcall.payCallBack("{\"state\":\"no\",\"msg\":\"no money\"}");
        assertEquals("[pay true paid, pay false pay cancel, pay false no money]", calls.toString());
    }

    @Test
    public void missingOrderFieldsToastAndOpenNoPage() throws Exception {
        init();
        // Each round clears one field, and the pay is refused with that field's toast and no page.
        // The token is set to null rather than empty, so null counts as missing too. An empty
        // role_id gives the general parameter-error toast instead of a field name.
        String[] toasts = {"servername必填", "username必填", "token必填", "product_name必填", "out_trade_no必填", "支付失败-参数错误。"};
        for (int i = 0; i < toasts.length; i++) {
            PayParams p = order();
            if (i == 0) p.setServername("");
            if (i == 1) p.setUsername("");
            if (i == 2) p.setToken(null);
            if (i == 3) p.setProduct_name("");
            if (i == 4) p.setOut_trade_no("");
            if (i == 5) p.setRole_id("");
            SY277SDK.getInstance().pay(game, p);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertNull(toasts[i], shadowOf(game).getNextStartedActivity());
        }
    }

    @Test
    public void aliPayAnswersUnpaidAndCancelClosesThePage() throws Exception {
        H5WebActivity page = payPage();
        sdkcall(page).aliPay("{\"state\":\"ok\",\"data\":{\"version\":\"v1\",\"pay_str\":\"a=1\"}}");
        await(1);
        sdkcall(page).aliPay("{\"state\":\"ok\",\"data\":{\"version\":\"v2\",\"pay_str\":\"a=1\"}}");
        await(2);
        sdkcall(page).aliPay("{\"state\":\"cancel\"}");
        // Both Alipay versions report failure with resultStatus=4000 in the text. A cancel state
        // reports pay cancel and finishes the page with result code 36867.
        assertEquals("[pay false 支付失败\nresultStatus=4000, pay false 支付失败\nresultStatus=4000, pay false pay cancel]", calls.toString());
        assertEquals(36867, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    /**
     * Registers pkg with the given versionCode in the shadow package manager, plus an activity
     * pkg.Main that answers MAIN and LAUNCHER, so both package lookups and launch-intent queries
     * find it.
     */
    static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Reads the tip text of the most recent dialog by its tv_tips_message id.
     */
    String tips() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(MResource.getResourceId(game, "id", "tv_tips_message"))).getText().toString();
    }

    @Test
    public void weChatPayNeedsWeChatAndACurrentPlugInWhichGetsTheOrder() throws Exception {
        H5WebActivity page = payPage();
        String wx = "{\"state\":\"ok\",\"data\":{\"package\":\"" + PLUGIN + "\",\"versionCode\":3,\"out_trade_no\":\"NO1\",\"wx_url\":\"weixin://pay\",\"wx_plug_name\":\"plug\",\"wx_plug_url\":\"" + server.baseUrl() + "down/game.apk\"}}";
        // With no WeChat, a toast appears. With WeChat but no plug-in, and then with plug-in
        // versionCode 2 (below the order's 3), the plug-in tips dialog shows and nothing starts.
        // With versionCode 3, the plug-in's launcher activity starts carrying out_trade_no and
        // wx_url.
        sdkcall(page).wxPay(wx);
        assertEquals("您还未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm", 1);
        sdkcall(page).wxPay(wx);
        assertTrue(tips(), tips().contains("微信支付安全插件"));
        // Clears the earlier dialog so tips() reads the one the next call shows.
        ShadowDialog.reset();
        install(PLUGIN, 2);
        sdkcall(page).wxPay(wx);
        assertTrue(tips(), tips().contains("微信支付安全插件"));
        assertNull(shadowOf(page).getNextStartedActivity());
        install(PLUGIN, 3);
        sdkcall(page).wxPay(wx);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(PLUGIN, started.getComponent().getPackageName());
        assertEquals("NO1", started.getStringExtra("out_trade_no"));
        assertEquals("weixin://pay", started.getStringExtra("wx_url"));
    }

    /**
     * Broadcasts the WX_PAY_RESULT action for order NO1, then runs the main looper so the receiver
     * has handled it before calls is read.
     */
    static void pluginAnswers(String code, String msg) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sy277.sdk.action.WX_PAY_RESULT")
                .putExtra("out_trade_no", "NO1").putExtra("return_code", code).putExtra("return_msg", msg));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatPlugInResultReachesTheGame() throws Exception {
        H5WebActivity page = payPage();
        pluginAnswers("FAIL", "declined");
        pluginAnswers("CANCEL", "");
        // FAIL passes return_msg and CANCEL reports cancel, and neither finishes the page. SUCCESS
        // reports pay_success with the order number and finishes with result code 36868.
        assertTrue(!page.isFinishing());
        pluginAnswers("SUCCESS", "");
        assertEquals("[pay false declined, pay false cancel, pay true pay_success:NO1]", calls.toString());
        assertEquals(36868, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}

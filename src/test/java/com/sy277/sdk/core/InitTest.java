package com.sy277.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.model.SDKModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /** What the SDK reported, one "callback args" line each. */
    public static final List<String> calls = new ArrayList<>();
    PlatformServer server;
    Activity game;

    public static class Recorder implements SY277Callback {
        public void onExit(boolean code, String info) { calls.add("exit " + code + " " + info); }
        public void onInit(boolean code, String info) { calls.add("init " + code + " " + info); }
        public void onLogin(boolean code, String username, String id, String token) { calls.add("login " + code + " " + username + " " + id + " " + token); }
        public void onPay(boolean code, String info) { calls.add("pay " + code + " " + info); }
        public void onUserLogout() { calls.add("logout"); }
    }

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        Constant.HTTP_URLS[0] = server.baseUrl();
        SDKModel.getInstance().clearSDKInfo();
        calls.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SY277SDK.getInstance().registerCallback(new Recorder());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the SDK has reported n callbacks or 10 s have passed. */
    public static void await(int n) throws InterruptedException {
        for (int i = 0; i < 200 && calls.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void initReachesTheServerAndSucceeds() throws Exception {
        SY277SDK.getInstance().init(game, "1", "1001", "appkey");
        await(1);
        assertEquals("[init true init success]", calls.toString());
        assertEquals("appkey", server.last("index.php/msdk/init").fields.get("appkey"));
    }

    @Test
    public void emptyAppIdFailsWithoutPosting() throws Exception {
        SY277SDK.getInstance().init(game, "", "1001", "appkey");
        await(1);
        assertEquals("[init false 参数错误：参数不能为null]", calls.toString());
        assertNull(server.last("index.php/msdk/init"));
    }
}

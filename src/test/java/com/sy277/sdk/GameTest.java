package com.sy277.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.tracker.SdkStatisticsAgency;
import com.sy277.sdk.ui.FloatWindowManager;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.JavaScriptinterface;
import com.sy277.sdk.utils.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;

/** A game under Robolectric: the server stand-in, a game Activity and a callback recording what the SDK reports. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /** What the SDK reported, one "callback args" line each. */
    public static final List<String> calls = new ArrayList<>();
    protected PlatformServer server;
    protected Activity game;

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
        reset(FloatWindowManager.class, "instance");
        reset(SdkStatisticsAgency.class, "ourInstance");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SY277SDK.getInstance().registerCallback(new Recorder());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Drops a singleton that would keep an earlier test's context or switches. */
    static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the SDK has reported n callbacks or 10 s have passed. */
    public static void await(int n) throws InterruptedException {
        for (int i = 0; i < 200 && calls.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Inits the SDK with good ids and forgets the callback. */
    protected void init() throws Exception {
        init(null);
        assertEquals("[init true init success]", calls.toString());
        calls.clear();
    }

    /** The game's init, answered by the given init data (null: the data file). */
    protected void init(String initAnswer) throws Exception {
        if (initAnswer != null) {
            server.answer("index.php/msdk/init", initAnswer);
        }
        SY277SDK.getInstance().init(game, "1", "1001", "appkey");
        await(calls.size() + 1);
    }

    /** The default init data with some fields replaced, e.g. "\"is_show_buoy\":\"1\"" pairs. */
    public static String initData(String... replace) throws Exception {
        String s = new String(Files.readAllBytes(new File(PlatformServer.DATA, "index.php/msdk/init.json").toPath()), "UTF-8");
        for (int i = 0; i < replace.length; i += 2) {
            s = s.replace(replace[i], replace[i + 1]);
        }
        return s;
    }

    /** Opens the page the game just started, as the system would. */
    protected H5WebActivity page() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
    }

    /** Opens an SDK page of the given type, as the SDK's own goToWebActivity does. */
    protected H5WebActivity page(String url, int type) {
        Intent intent = new Intent(game, H5WebActivity.class).putExtra("url", url).putExtra("type", type);
        return Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
    }

    public static int res(String type, String name) {
        return MResource.getResourceId(RuntimeEnvironment.getApplication(), type, name);
    }

    protected static WebView webView(Activity page) {
        return page.findViewById(MResource.getResourceId(page, "id", "cy_wv_load_page"));
    }

    /** The bridge object the page's script calls. */
    protected static JavaScriptinterface sdkcall(Activity page) {
        return (JavaScriptinterface) shadowOf(webView(page)).getJavascriptInterface("sdkcall");
    }

    /** Opens the login page and logs in as the page would. */
    protected void login() throws Exception {
        SY277SDK.getInstance().login(game);
        sdkcall(page()).loginCallBack("{\"state\":\"ok\",\"data\":{\"username\":\"u1\",\"token\":\"t1\"}}");
        calls.clear();
    }

    /** Logs in with the overlay permission given, so the floating button shows. */
    protected void loginWithFloat() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        login();
    }
}

package com.sy277.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.core.InitTest;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.FloatWindowManager;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.JavaScriptinterface;
import com.sy277.sdk.utils.MResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import standin.PlatformServer;

/** Rule shared by the issue-4 tests: the game, the server stand-in, init and the login page. */
public class Rig extends org.junit.rules.ExternalResource {
    public PlatformServer server;
    public Activity game;

    @Override
    protected void before() throws Exception {
        server = PlatformServer.start();
        Constant.HTTP_URLS[0] = server.baseUrl();
        SDKModel.getInstance().clearSDKInfo();
        InitTest.calls.clear();
        reset(FloatWindowManager.class, "instance");
        reset(com.sy277.sdk.tracker.SdkStatisticsAgency.class, "ourInstance");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SY277SDK.getInstance().registerCallback(new InitTest.Recorder());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Drops a singleton that would keep an earlier test's context or switches. */
    static void reset(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The game's init, answered by the given init data (null: the data file). */
    public Rig init(String initAnswer) throws Exception {
        if (initAnswer != null) {
            server.answer("index.php/msdk/init", initAnswer);
        }
        SY277SDK.getInstance().init(game, "1", "1001", "appkey");
        InitTest.await(InitTest.calls.size() + 1);
        return this;
    }

    /** The default init data with some fields replaced, e.g. "\"is_show_buoy\":\"1\"" pairs. */
    public static String initData(String... replace) throws Exception {
        String s = new String(java.nio.file.Files.readAllBytes(new java.io.File(PlatformServer.DATA, "index.php/msdk/init.json").toPath()), "UTF-8");
        for (int i = 0; i < replace.length; i += 2) {
            s = s.replace(replace[i], replace[i + 1]);
        }
        return s;
    }

    /** Opens an SDK page of the given type, as the SDK's own goToWebActivity does. */
    public H5WebActivity page(String url, int type) {
        Intent intent = new Intent(game, H5WebActivity.class).putExtra("url", url).putExtra("type", type);
        return Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
    }

    public static int res(String type, String name) {
        return MResource.getResourceId(RuntimeEnvironment.getApplication(), type, name);
    }

    public static JavaScriptinterface bridge(Activity page) {
        WebView webView = page.findViewById(res("id", "cy_wv_load_page"));
        return (JavaScriptinterface) shadowOf(webView).getJavascriptInterface("sdkcall");
    }

    /** Logs in through the login page's bridge call, with the overlay permission given. */
    public H5WebActivity login() {
        ShadowSettings.setCanDrawOverlays(true);
        H5WebActivity page = page(SDKModel.getInstance().getSDKInfo().getLogin_url(), 2);
        bridge(page).loginCallBack("{\"state\":\"ok\",\"data\":{\"username\":\"u1\",\"token\":\"t1\"}}");
        return page;
    }
}

/*
 * Exercises the JavaScriptinterface bridge of H5WebActivity and the pages it opens, after an init
 * against the local PlatformServer. open inits the SDK, loads the user-center page and keeps its
 * bridge in js; started and view read the next activity the application started, so each test can
 * check the intents the bridge fires. The cases cover cached accounts, the encrypted sdk data,
 * clipboard, toast, dial, browser and app intents, URL filtering in the WebViewClient, the local
 * HomeWebActivity pages, the companion-app download and launch, float and logout calls, and the
 * FAQ list on the login page.
 */
package com.sy277.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sy277.sdk.GameTest;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.encrypt.MD5Utils;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.SDKModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.PlatformServer;

public class BridgeTest extends GameTest {
    Application app = RuntimeEnvironment.getApplication();
    H5WebActivity page;
    JavaScriptinterface js;

    /**
     * Type 0 is passed for the user-center page, and the bridge is read back from the shadow
     * WebView under the name sdkcall.
     */
    void open(String initAnswer) throws Exception {
        init(initAnswer);
        page = page(server.baseUrl() + "h5/usercenter.html", 0);
        js = sdkcall(page);
    }

    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Joins action and data of the next started intent, e.g. "android.intent.action.DIAL
     * tel:10086"; with nothing started it throws, so it is used only where an intent is expected.
     */
    String view() {
        Intent i = started();
        return i.getAction() + " " + i.getDataString();
    }

    static int id(String name) {
        return res("id", name);
    }

    @Test
    public void cachedAccountsOfTheAppIdComeNewestFirstAndCanBeDeleted() throws Exception {
        open(null);
        js.saveSdkUser("a", "pa");
        FloatWindowTest.idle(10);
        // b is saved under app id 2, so the list for this game's app id 1 leaves it out, and ab
        // and a come back newest first.
        js.saveSdkUser("b", "pb", "2");
        FloatWindowTest.idle(10);
        js.saveSdkUser("ab", "pab");
        FloatWindowTest.idle(10);
        assertEquals("[{\"username\":\"ab\",\"password\":\"pab\",\"appid\":\"1\"},{\"username\":\"a\",\"password\":\"pa\",\"appid\":\"1\"}]", js.getSdkUser());
        // Saving an existing username again replaces its password and moves that entry to the
        // front.
        js.saveSdkUser("a", "pa2");
        assertTrue(js.getSdkUser().startsWith("[{\"username\":\"a\",\"password\":\"pa2\""));
        js.delSdkUser("a");
        assertEquals("[{\"username\":\"ab\",\"password\":\"pab\",\"appid\":\"1\"}]", js.getSdkUser());
    }

    @Test
    public void sdkDataIsTheAesOfTheSignedString() throws Exception {
        open(null);
        js.setSdkData("13800000000", "au");
        // The expected plain text uses gameid 1001, the tgid, the mobile and a fixed time; sign is
        // the MD5 of the second argument, gameid, mobile, tgid, time and the sign key in that
        // order, and the whole string is AES/ECB/PKCS5 encrypted under getAESKey and
        // Base64-encoded.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SY277SDK.getInstance().getAESKey().getBytes("UTF-8"), "AES"));
        String plain = new String(aes.doFinal(Base64.getDecoder().decode(js.getSdkData())), "UTF-8");
        String sign = MD5Utils.encode("au1001" + "13800000000" + "ea0000002" + "1766000000" + SY277SDK.getInstance().getSignKey());
        assertEquals("gameid=1001&tgid=ea0000002&mobile=13800000000&time=1766000000&sign=" + sign, plain);
    }

    @Test
    public void clipboardToastIntentsDeviceIdAndScreenShot() throws Exception {
        open(null);
        js.copyTxt("gift-123");
        assertEquals("gift-123", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        js.toast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        js.openBrowser("https://example.org/a");
        assertEquals("android.intent.action.VIEW https://example.org/a", view());
        js.loadUrl("https://example.org/b");
        assertEquals("android.intent.action.VIEW https://example.org/b", view());
        js.telCall("10086");
        assertEquals("android.intent.action.DIAL tel:10086", view());
        js.jumpOtherApp("com.example.other", "com.example.other.Main");
        assertEquals(new ComponentName("com.example.other", "com.example.other.Main"), started().getComponent());
        // ANDROID_ID is set first so that getDeviceIdA can be compared with a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        assertEquals("dev-1", js.getDeviceIdA());
        js.screenShot();
        File[] shots = CacheManager.getInstance().getScreenshotsDir().listFiles();
        assertEquals(1, shots.length);
        // In a PNG file, bytes 1 to 3 are the ASCII letters PNG after the first signature byte, so
        // this checks that the single screenshot was written as PNG.
        assertEquals("PNG", new String(Files.readAllBytes(shots[0].toPath()), 1, 3, "US-ASCII"));
    }

    @Test
    public void qqCallsNeedQq() throws Exception {
        open(null);
        // Without the com.tencent.mobileqq package installed, qqOnline only shows a toast and
        // starts nothing; after installPackage the same call opens the mqqwpa chat URI.
        js.qqOnline("10001");
        assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        js.qqOnline("10001");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", started().getDataString());
        js.qqZone("zone", "k1");
        assertTrue(started().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
    }

    @Test
    public void linksToOtherHostsLoseTheBridgeAndAppLinksOpenTheirApp() throws Exception {
        open(null);
        WebView web = webView(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link to another host is expected to remove the sdkcall interface, and a link back to
        // the server's own pages to add the same object again.
        client.shouldOverrideUrlLoading(web, "https://other.example/a.html");
        assertNull(shadowOf(web).getJavascriptInterface("sdkcall"));
        client.shouldOverrideUrlLoading(web, server.baseUrl() + "h5/pay.html");
        assertSame(js, shadowOf(web).getJavascriptInterface("sdkcall"));
        // A link with a non-http scheme is handed to the system as a VIEW intent, and the WebView
        // keeps the page it last loaded.
        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?a=1");
        assertEquals("android.intent.action.VIEW alipays://platformapi/startApp?a=1", view());
        assertEquals(server.baseUrl() + "h5/pay.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPageResumesAfterAPageOpenedOverItIsGone() throws Exception {
        open(null);
        // The lower page is only paused while a second page over it runs through to destroy, and
        // resuming the lower page must then not fail.
        ActivityController<H5WebActivity> under = Robolectric.buildActivity(H5WebActivity.class, page.getIntent()).setup().pause();
        Robolectric.buildActivity(H5WebActivity.class, page.getIntent()).setup().pause().stop().destroy();
        under.resume(); // the closed page has set the shared H5WebActivity.activity to null
    }

    @Test
    public void localPageHeaderRefreshAndNoNetwork() throws Exception {
        open(null);
        // The second argument picks the header: 0 leaves fl_title_1 gone, and 1 shows it with the
        // refresh button, whose click reloads the WebView once.
        js.loadLocalUrl("file:///android_asset/a.html", 0);
        Intent intent = started();
        assertEquals(HomeWebActivity.class.getName(), intent.getComponent().getClassName());
        HomeWebActivity home = Robolectric.buildActivity(HomeWebActivity.class, intent).setup().get();
        WebView web = home.findViewById(id("cy_wv_load_page"));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
        assertEquals(View.GONE, home.findViewById(id("fl_title_1")).getVisibility());
        js.loadLocalUrl("file:///android_asset/a.html", 1);
        home = Robolectric.buildActivity(HomeWebActivity.class, started()).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(id("fl_title_1")).getVisibility());
        web = home.findViewById(id("cy_wv_load_page"));
        home.findViewById(id("ivFresh")).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // With no active network the same page opens on its error layout and shows a dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        js.loadLocalUrl("file:///android_asset/a.html", 1);
        home = Robolectric.buildActivity(HomeWebActivity.class, started()).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(id("fl_error_page")).getVisibility());
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void companionAppIsOpenedWhenInstalledElseOfferedForDownload() throws Exception {
        open(null);
        // isAppInstall returns 1 here, before the companion's launcher activity is registered, and
        // openApp then shows the tips dialog with a download button.
        assertEquals(1, js.isAppInstall());
        js.openApp("{\"k\":1}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(id("tv_tips_message"))).getText().toString().contains("您未安装APP"));
        dialog.findViewById(id("btnDownload")).performClick();
        FloatWindowTest.idle(0);
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals("Example Companion", ((TextView) download.findViewById(id("tvName"))).getText().toString());
        ImageView icon = download.findViewById(id("ivIcon"));
        Intent install = null;
        // Up to 100 rounds of idling and a 50 ms sleep, until the install intent has been started
        // and the icon fetched from the server is set.
        for (int i = 0; i < 100 && (install == null || icon.getDrawable() == null); i++) {
            FloatWindowTest.idle(50);
            Thread.sleep(50);
            install = install == null ? started() : install;
        }
        assertNotNull(server.last("icons/companion.png"));
        assertNotNull(icon.getDrawable());
        download.findViewById(id("btnCancel")).performClick(); // closes the dialog only: the game runs on
        assertFalse(download.isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(PlatformServer.DATA, "down/companion.apk").length(), new File(install.getData().getPath()).length());

        // Registering a launcher activity for com.example.companion makes the package launchable,
        // so openApp starts it and passes the JSON in the extra json.
        ComponentName main = new ComponentName("com.example.companion", "com.example.companion.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        js.openApp("{\"k\":1}");
        Intent launched = started();
        assertEquals(main, launched.getComponent());
        assertEquals("{\"k\":1}", launched.getStringExtra("json"));
    }

    @Test
    public void floatAndSessionCalls() throws Exception {
        init(null);
        loginWithFloat();
        page = page(server.baseUrl() + "h5/usercenter.html", 0);
        js = sdkcall(page);
        // isFloatShow returns 1 while the button shows and 2 after closeFloatWindow.
        assertEquals(1, js.isFloatShow());
        js.closeFloatWindow();
        assertEquals(2, js.isFloatShow());
        js.goBackGame();
        assertTrue(page.isFinishing());

        // A second login brings the button back; logout from a fresh page hides it, finishes that
        // page with result code 1 and reports logout to the callback.
        loginWithFloat();
        page = page(server.baseUrl() + "h5/usercenter.html", 0);
        sdkcall(page).logout();
        assertEquals(2, js.isFloatShow());
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
        assertEquals("logout", calls.get(calls.size() - 1));
    }

    @Test
    public void withNoCallbackTheQuestionIconTogglesTheFaqAndARowExpands() throws Exception {
        init(null);
        SY277SDK.getInstance().registerCallback(null);
        // kefuInfo becomes the answer text of the first FAQ row.
        Intent intent = new Intent(app, H5WebActivity.class).putExtra("url", "h5/login.html").putExtra("type", 2)
                .putExtra("kefuInfo", "客服QQ：12345");
        H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
        ImageView question = page.findViewById(id("id_iv_question"));
        ListView list = page.findViewById(id("layout_listview"));
        assertTrue(question.isShown());
        // A click opens the five-row list below the icon and swaps the icon to the gray close
        // drawable; a second click hides the list and restores the question drawable.
        question.performClick();
        FloatWindowTest.idle(0);
        assertTrue(list.isShown());
        assertTrue(list.getTop() >= question.getBottom()); // the icon covers no row's arrow
        assertEquals(res("drawable", "yqsdk_gray_close"), FloatWindowTest.drawable(question));
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        TextView answer = row.findViewById(id("tv_content"));
        assertEquals("客服QQ：12345", answer.getText().toString());
        // Each click on a row toggles its answer and switches its arrow between the up and down
        // drawables.
        row.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(res("drawable", "yqsdk_sdk_up"), FloatWindowTest.drawable(row.findViewById(id("iv_arrow"))));
        row.performClick();
        assertEquals(res("drawable", "yqsdk_sdk_down"), FloatWindowTest.drawable(row.findViewById(id("iv_arrow"))));
        question.performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(res("drawable", "yqsdk_question"), FloatWindowTest.drawable(question));
    }
}

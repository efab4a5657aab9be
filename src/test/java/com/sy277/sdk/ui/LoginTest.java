/*
 * Checks the SDK's login and user-center flows. Login opens H5WebActivity on the login page, the
 * test answers through the page's JavaScript interface, and the outcome shows in the game's
 * callback log (calls), the stored user and the page's result. The user-center URL carries the
 * signed user, which the test reads back with PlatformServer's decrypt.
 */
package com.sy277.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.sy277.sdk.GameTest;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;

import org.junit.Test;

import java.util.Map;

import standin.PlatformServer;

public class LoginTest extends GameTest {
    @Test
    public void loginPageReportsTheUser() throws Exception {
        init();
        SY277SDK.getInstance().login(game);
        Intent intent = shadowOf(game).peekNextStartedActivity();
        assertEquals(server.baseUrl() + "h5/login.html", intent.getStringExtra("url"));
        // type 2 marks the login page; in the other tests the pay page has 1 and the user center
        // 0.
        assertEquals(2, intent.getIntExtra("type", -9));
        H5WebActivity page = page();
        sdkcall(page).loginCallBack("{\"state\":\"ok\",\"data\":{\"username\":\"u1\",\"token\":\"t1\"}}");
        assertEquals("[login true u1 t1 login success]", calls.toString());
        assertEquals("u1", SDKModel.getInstance().getUserInfo().getUsername());
        // A successful login finishes the page with result code 36866.
        assertEquals(36866, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedOrCancelledLoginReportsFalse() throws Exception {
        init();
        SY277SDK.getInstance().login(game);
        sdkcall(page()).loginCallBack("{\"state\":\"no\",\"msg\":\"bad password\"}");
        SY277SDK.getInstance().login(game);
        sdkcall(page()).loginCallBack("<html>");
        SY277SDK.getInstance().login(game);
        page().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Each failure reports false with an empty user name and token. A state other than ok
        // passes its msg, text that is not JSON gives the parse-error message, and Back reports
        // cancel.
        assertEquals("[login false   bad password, login false   数据解析错误, login false   cancel]", calls.toString());
        assertNull(SDKModel.getInstance().getUserInfo());
    }

    @Test
    public void userCenterOpensWithTheSignedUserOnlyAfterLogin() throws Exception {
        init();
        SY277SDK.getInstance().goToUserCenter(game);
        // Before any login, the user center starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
        login();
        SY277SDK.getInstance().goToUserCenter(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(server.baseUrl() + "h5/usercenter.html?data="));
        assertEquals(0, intent.getIntExtra("type", -9));
        Uri uri = Uri.parse(url);
        // The query is read still encoded, so parseForm does the URL decoding exactly once before
        // decrypt unwraps the AES key from access_token.
        Map<String, String> q = PlatformServer.parseForm(uri.getEncodedQuery());
        Map<String, String> fields = PlatformServer.decrypt(q.get("data"), q.get("access_token"));
        assertEquals("u1 t1 1001", fields.get("username") + " " + fields.get("token") + " " + fields.get("gameid"));
        assertTrue(fields.containsKey("sign"));
    }
}

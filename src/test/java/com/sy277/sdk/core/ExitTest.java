/*
 * Drives the SDK's exit and game-data calls on a game prepared by GameTest. The exit test opens
 * the exit page, answers its bridge first with a refusal and then with an acceptance, and checks
 * the callbacks, the SDK model and the floating button after each. The game-data test sends
 * several GameDataParams built by role and checks that the local PlatformServer received exactly
 * one game_data post, carrying the fields of the single complete call.
 */
package com.sy277.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sy277.sdk.GameTest;
import com.sy277.sdk.model.GameDataParams;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.FloatWindowManager;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.utils.SdkUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.util.Map;

public class ExitTest extends GameTest {
    @Test
    public void exitPageClearsTheSdkOnOkAndCancelsOtherwise() throws Exception {
        // The overlay permission is granted before login so the floating button is shown, which
        // lets its hiding on exit be checked.
        ShadowSettings.setCanDrawOverlays(true);
        init();
        login();
        FloatWindowManager floatButton = FloatWindowManager.getInstance(game);
        assertTrue(floatButton.isFloat());
        SY277SDK.getInstance().exit(game, 0);
        Intent intent = shadowOf(game).peekNextStartedActivity();
        assertEquals(server.baseUrl() + "h5/exit.html?gameid=1001&tgid=" + SdkUtils.getTgid(game), intent.getStringExtra("url"));
        // -9 is only a default that differs from the expected -1, so a missing type extra fails
        // the check.
        assertEquals(-1, intent.getIntExtra("type", -9));
        H5WebActivity page = page();
        sdkcall(page).exitCallback("{\"state\":\"no\"}");
        assertTrue(page.isFinishing());
        // A refused exit finishes the page but leaves the SDK initialised, so the second exit
        // below starts from the same state.
        assertTrue(SDKModel.getInstance().isInit());
        SY277SDK.getInstance().exit(game, 0);
        sdkcall(page()).exitCallback("{\"state\":\"ok\"}");
        assertEquals("[exit false cancel, exit true exit]", calls.toString());
        assertFalse(SDKModel.getInstance().isInit());
        assertNull(SDKModel.getInstance().getUserInfo());
        assertFalse(floatButton.isFloat());
    }

    static GameDataParams role(int op, String username, String token, int serverid, String servername) {
        GameDataParams p = new GameDataParams();
        p.setOp(op);
        p.setUsername(username);
        p.setToken(token);
        p.setServerid(serverid);
        p.setServername(servername);
        p.setRole_id("r1");
        p.setRole_name("hero");
        p.setGame_level(3);
        return p;
    }

    @Test
    public void onlyValidGameDataReachesTheServer() throws Exception {
        init();
        // Each call up to the last is expected to be dropped before posting: op 0 or 4, an empty
        // username or token, an empty server name, or role id "0" with an empty role name; only
        // the op 2 call is complete.
        SY277SDK.getInstance().reFreshGameData(game, role(0, "u1", "t1", 2, "s2"));
        SY277SDK.getInstance().reFreshGameData(game, role(4, "u1", "t1", 2, "s2"));
        SY277SDK.getInstance().reFreshGameData(game, role(1, "", "t1", 2, "s2"));
        SY277SDK.getInstance().reFreshGameData(game, role(1, "u1", "", 2, "s2"));
        SY277SDK.getInstance().reFreshGameData(game, role(1, "u1", "t1", 1, ""));
        GameDataParams unnamed = role(1, "u1", "t1", 2, "s2");
        unnamed.setRole_id("0");
        unnamed.setRole_name("");
        SY277SDK.getInstance().reFreshGameData(game, unnamed);
        SY277SDK.getInstance().reFreshGameData(game, role(2, "u1", "t1", 2, "s2"));
        // Waits up to 10 s (200 rounds of 50 ms) for the first game_data post, then 300 ms more so
        // that a wrongly accepted extra call would still show up in the count.
        for (int i = 0; i < 200 && server.last("index.php/msdk/game_data") == null; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        assertEquals(1, server.hits.stream().filter(h -> h.path.equals("index.php/msdk/game_data")).count());
        Map<String, String> f = server.last("index.php/msdk/game_data").fields;
        assertEquals("2 u1 t1 2 s2 r1 hero 3 1001 1", f.get("op") + " " + f.get("username") + " " + f.get("token") + " " + f.get("serverid")
                + " " + f.get("servername") + " " + f.get("role_id") + " " + f.get("role_name") + " " + f.get("game_level")
                + " " + f.get("gameid") + " " + f.get("pid"));
    }
}

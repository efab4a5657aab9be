/*
 * Example game screen that drives the 277 SDK. onCreate registers a callback whose five handlers
 * print each SDK event to standard output, then initialises the SDK with this activity and fixed
 * id and key strings. openUserCenter fills the static SdkSettings fields that the user-center code
 * reads, empties FloatConfig's URL list and starts UserCenterActivity. RunExample calls
 * openUserCenter only after init and login.
 */
package com.sy277.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornebex.floatingView.config.FloatConfig;
import com.dornebex.usercenter.UserCenterActivity;
import com.dornebex.util.SdkSettings;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.SY277SDK;

import java.util.ArrayList;

/**
 * The example game (action "quick", opened by the splash): registers a callback that prints what the
 * 277 SDK reports, then initialises it.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered before init is called, so it is already in place for whatever
        // init reports.
        SY277SDK.getInstance().registerCallback(new SY277Callback() {
            public void onExit(boolean code, String info) {
                System.out.println("onExit " + code + " " + info);
            }

            public void onInit(boolean code, String info) {
                System.out.println("onInit " + code + " " + info);
            }

            public void onLogin(boolean code, String username, String id, String token) {
                System.out.println("onLogin " + code + " " + username + " " + id + " " + token);
            }

            public void onPay(boolean code, String info) {
                System.out.println("onPay " + code + " " + info);
            }

            public void onUserLogout() {
                System.out.println("onUserLogout");
            }
        });
        SY277SDK.getInstance().init(this, "1", "1001", "example-appkey");
    }

    /** Opens the user-center SDK's account screen for the game's account. */
    public void openUserCenter() {
        // These static fields are read at request time (for example, gameId, channelId and
        // sessionToken go into the signed param), so they must be set before the user-center
        // activity starts.
        SdkSettings.gameId = "1001";
        SdkSettings.channelId = "1";
        SdkSettings.sessionToken = "example-session";
        SdkSettings.macAddress = "player1001";
        FloatConfig.setURLLIST(new ArrayList<String>());
        startActivity(new Intent(this, UserCenterActivity.class).putExtra("status", "usercenter"));
    }
}

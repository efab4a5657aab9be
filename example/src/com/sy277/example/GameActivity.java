package com.sy277.example;

import android.app.Activity;
import android.os.Bundle;

import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.SY277SDK;

/**
 * The example game: registers a callback that prints what the SDK reports, then initialises it.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
}

package com.sy277.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;

/**
 * The start: plays the device (Robolectric) and the platform (the server stand-in) for the example game.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start();
        Constant.HTTP_URLS[0] = server.baseUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        for (int i = 0; i < 200 && !SDKModel.getInstance().isInit(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        SY277SDK.getInstance().login(game);
        Intent page = shadowOf(game).getNextStartedActivity();
        System.out.println("login page: " + (page == null ? "none" : page.getStringExtra("url")));
        server.stop();
    }
}

/*
 * Robolectric test that runs the example end to end against a local PlatformServer. It points the
 * SDK's first HTTP URL and SdkSettings.baseUrl at that server and grants the needed permissions.
 * It runs the splash, resolves which activity the splash started, and starts GameActivity with
 * that same intent. It waits for SDK init, triggers login and prints the URL of the login page
 * that opened. It then opens the user center and waits for SdkSettings.password, which
 * UserInfoCallback fills from the server's email field.
 */
package com.sy277.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornebex.usercenter.UserCenterActivity;
import com.dornebex.util.SdkSettings;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;
import third.sdk.WelcomeActivity;

/**
 * The start: plays the device (Robolectric) and the platform (the server stand-in) for the example game:
 * splash, then the game, which initialises the SDK, logs in and opens the user center.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start();
        // Both address settings are overwritten: Constant.HTTP_URLS[0] for the 277 SDK, and
        // SdkSettings.baseUrl for the relative paths that HttpClientHelper resolves.
        Constant.HTTP_URLS[0] = server.baseUrl();
        SdkSettings.baseUrl = server.baseUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the paused main looper by two seconds so that delayed work posted by the
        // splash, such as starting the next activity, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent quick = shadowOf(splash).getNextStartedActivity();
        String game = splash.getPackageManager().resolveActivity(quick, 0).activityInfo.name;
        System.out.println("splash opened " + game);

        GameActivity activity = Robolectric.buildActivity(GameActivity.class, quick).setup().get();
        waitFor(() -> SDKModel.getInstance().isInit());
        SY277SDK.getInstance().login(activity);
        System.out.println("login page: " + shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        activity.openUserCenter();
        Robolectric.buildActivity(UserCenterActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        waitFor(() -> SdkSettings.password != null);
        System.out.println("user center account " + SdkSettings.macAddress + ": email " + SdkSettings.password
                + ", phone " + SdkSettings.userName);
        server.stop();
    }

    /**
     * Polls at most 200 times with 50 ms sleeps, about 10 seconds, then returns quietly even if
     * done is still false. Each pass idles the main looper so that results HttpClientHelper posts
     * there from background threads get delivered.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

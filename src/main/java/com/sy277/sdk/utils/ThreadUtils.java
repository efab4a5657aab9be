/*
 * Sends runnables to the main thread through one shared main-looper Handler, at once or after a
 * delay, or runs each one on a newly started, unpooled Thread.
 */
package com.sy277.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private final static Handler UTIL_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThreadDelayed(Runnable runnable, int delayMillis) {
        UTIL_HANDLER.postDelayed(runnable, delayMillis);
    }


    public static void runOnUiThread(Runnable runnable) {
        UTIL_HANDLER.post(runnable);
    }

    public static void runOnIOThread(Runnable runnable) {
        new Thread(runnable).start();
    }

}

/*
 * Android logging front end whose single static Settings decides, through isOn, whether each call
 * writes. Logging stays on at the default level until setLogLevel(LogLevel.NONE) is called.
 */
package com.sy277.sdk.log;

import android.util.Log;

/**
 * 日志工具，LogLevel.NONE 时不输出
 */
public class Debugger {

    private static final String TAG = "YQSDK";

    public static class Settings {
        private LogLevel logLevel = LogLevel.FULL;

        public Settings hideThreadInfo() {
            return this;
        }

        public Settings setMethodCount(int methodCount) {
            return this;
        }

        public Settings setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    /**
     * init returns this same shared instance, so settings chained on it change every later log
     * call.
     */
    private static final Settings settings = new Settings();

    public static Settings init() {
        return settings;
    }

    private static boolean isOn() {
        // Only the log level is consulted here.
        return settings.logLevel != LogLevel.NONE;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isOn()) {
            // String.valueOf turns a null message into the text "null".
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(Throwable throwable) {
        if (isOn()) {
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
    }

    public static void d(String msg) {
        if (isOn()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isOn()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}

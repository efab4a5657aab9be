/*
 * Stand-in for an analytics SDK's Logger: writes to the Android log.
 */
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {

    public static void e(String msg) {
        Log.e("Logger", msg);
    }
}

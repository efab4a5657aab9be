/*
 * Thin logger under one fixed tag; valueOf turns a null message into the text null, which Log
 * would not accept.
 */
package com.dornebex.util;

import android.util.Log;

/**
 * 用户中心SDK的日志
 */
public class SHLog {
	private static final String TAG = "SHLog";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}

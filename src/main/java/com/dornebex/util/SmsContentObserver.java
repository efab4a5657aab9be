/*
 * Passing the handler to super makes onChange run on that handler's thread. Each change queries
 * the SMS inbox newest first, reads only the first row's body, and sends the first standalone 4-6
 * digit run to the handler with what 1. Without SMS read access, the SecurityException is logged
 * and nothing is sent.
 */
package com.dornebex.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库：收到新短信时取最新一条中的验证码（4~6位数字），发给 handler（msg.obj 为验证码）。
 */
public class SmsContentObserver extends ContentObserver {
	private final Context context;
	private final Handler handler;

	public SmsContentObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				// The lookarounds reject digits inside longer numbers: in "code 123456 ref
				// 98765432" only 123456 matches, and "12345678" alone gives no match.
				Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(body == null ? "" : body);
				if (m.find()) {
					handler.obtainMessage(1, m.group()).sendToTarget();
				}
			}
		} catch (SecurityException e) {
			SHLog.e(e.getMessage());
		} finally {
			// Closed in finally so the cursor is released on every path, including the exception
			// path.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}

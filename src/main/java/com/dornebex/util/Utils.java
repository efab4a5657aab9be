/*
 * Static helpers that turn lookups and encodings into strings, returning "" instead of throwing
 * for the failures each one catches, plus a shortcut for starting an activity with optional
 * extras.
 */
package com.dornebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import third.sdk.ParamCnfUtil;

public class Utils {

	/** 读取assets下配置文件中某个key的值，读不到返回"" */
	public static String getParamCnfValuebyKey(Context context, String cnfPath, String key) {
		// Any exception from ParamCnfUtil, checked or not, is swallowed and becomes "".
		try {
			return ParamCnfUtil.getParamCnfValuebyKey(context, cnfPath, key);
		} catch (Exception e) {
			return "";
		}
	}

	/** 读取AndroidManifest中application的meta-data，读不到返回"" */
	public static String GetApplicationMetaData(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Meta-data values need not be strings: toString turns an integer 5 into "5". A
			// missing key falls through to "".
			if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
				return appInfo.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			SHLog.e("must config application meta data : " + key);
		}
		return "";
	}

	public static String toURLEncoded(String text) {
		if (text == null) {
			return "";
		}
		try {
			// Spaces become "+" and reserved characters are percent-encoded, so "a b&c" gives
			// "a+b%26c".
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getMD5(String text) {
		try {
			// Only the missing-algorithm case is caught, so null text throws NullPointerException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes positive, so byte -1 prints "ff". %02x
				// pads each byte to two digits, which makes the 16-byte digest always 32 lowercase
				// hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}

	public static String getBase64(String text) {
		// NO_WRAP keeps the output on one line; "hi" encodes to "aGk=".
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
}

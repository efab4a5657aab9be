/*
 * Handles the user-info reply for UserCenterActivity. On code 0, msg is parsed as JSON and its
 * email and phone fields are stored in SdkSettings.password and userName; optString stores an
 * empty string for a missing field.
 */
package com.dornebex.usercenter;

import android.app.Activity;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ResponseCallback;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 用户信息：记下已绑定的邮箱与手机，决定邮箱、手机图标进入绑定还是解绑界面 */
final class UserInfoCallback extends ResponseCallback {
	final UserCenterActivity outer;

	UserInfoCallback(UserCenterActivity outer, Activity activity, String tip) {
		super(activity, tip);
		this.outer = outer;
	}

	@Override
	public void onSuccess(int code, String message) {
		// A non-zero code means msg is an error text, so it is shown and the stored values stay
		// unchanged.
		if (code != 0) {
			ToastUtil.show(outer, message);
			return;
		}
		try {
			JSONObject info = new JSONObject(message);
			SdkSettings.password = info.optString("email");
			SdkSettings.userName = info.optString("phone");
		} catch (JSONException e) {
			// When msg is not JSON, it is shown as plain text.
			ToastUtil.show(outer, message);
		}
	}

	@Override
	public void onError(int code, String msg) {
		ToastUtil.show(outer, outer.getString(ResourceUtil.getStringId(outer, "shsdk_request_time_out_tip")));
	}
}

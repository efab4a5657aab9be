/*
 * Base for SDK reply handlers. The constructor shows a progress dialog when both an activity and a
 * tip are given. respond, run on the main thread by HttpClientHelper, dismisses the dialog and
 * routes the reply. Subclasses implement onSuccess and may override onError.
 */
package com.dornebex.util;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.progress.ProgressDialogHelper;

/**
 * 用户中心/支付请求的回调：创建时显示提示进度框；服务器应答 {"code":0,"msg":...}，
 * HTTP 200 时回调 onSuccess(code, msg)（msg为对象时是其JSON文本），其它情况回调 onError。
 */
public abstract class ResponseCallback implements HttpClientHelper.ResponseListener {
	protected final Activity activity;

	public ResponseCallback(Activity activity, String tip) {
		this.activity = activity;
		if (activity != null && !TextUtils.isEmpty(tip)) {
			ProgressDialogHelper.show(activity, tip);
		}
	}

	@Override
	public void respond(String json, int code, String message) {
		// Dismissed before any branch, so the dialog is gone on every outcome.
		ProgressDialogHelper.dismiss();
		// NO_RESPONSE and every non-200 status go to onError with the status message.
		if (code != 200) {
			onError(code, message);
			return;
		}
		try {
			JSONObject jo = new JSONObject(json);
			// A missing code field becomes -1, so it never counts as 0: {"msg":"ok"} reaches
			// onSuccess(-1, "ok").
			onSuccess(jo.optInt("code", -1), jo.optString("msg"));
		} catch (JSONException e) {
			// A 200 body that is not JSON reaches onError with code 200 and the raw body as the
			// message.
			onError(code, json);
		}
	}

	public abstract void onSuccess(int code, String message);

	/** 请求失败（网络不通或HTTP错误）：提示请求超时 */
	public void onError(int code, String msg) {
		ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_request_time_out_tip")));
	}
}

/*
 * Main-looper handler that receives codes from SmsContentObserver, which puts the digits in
 * msg.obj, and writes them into the bind screen's code field.
 */
package com.dornebex.usercenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 收到短信验证码后填入验证码输入框 */
class PhoneHandler extends Handler {
	final UserCenterBandPhone activity;

	PhoneHandler(UserCenterBandPhone activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Skips messages without a code and the case where the input field is not set up yet.
		if (msg.obj != null && activity.etCodeInput != null) {
			activity.etCodeInput.setText(msg.obj.toString());
		}
	}
}

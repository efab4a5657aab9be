/*
 * Reply handler for unbinding a phone. It toasts the server message; on code 0 it sets
 * SdkSettings.userName, the stored bound phone, to an empty string and closes the screen.
 */
package com.dornebex.usercenter;

import android.app.Activity;

import com.dornebex.util.ResponseCallback;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.ToastUtil;

final class UnbandPhoneCallback extends ResponseCallback {
	final UserCenterUnbandPhone outer;

	UnbandPhoneCallback(UserCenterUnbandPhone outer, Activity activity, String tip) {
		super(activity, tip);
		this.outer = outer;
	}

	@Override
	public void onSuccess(int code, String message) {
		ToastUtil.show(outer, message);
		if (code == 0) {
			SdkSettings.userName = "";
			outer.finish();
		}
	}
}

/*
 * Reply handler for requesting the SMS code used to unbind a phone. The message is toasted, and
 * code 0 calls the screen's getCodeSuccess.
 */
package com.dornebex.usercenter;

import android.app.Activity;

import com.dornebex.util.ResponseCallback;
import com.dornebex.util.ToastUtil;

final class UnbandPhoneCodeCallback extends ResponseCallback {
	final UserCenterUnbandPhone outer;

	UnbandPhoneCodeCallback(UserCenterUnbandPhone outer, Activity activity, String tip) {
		super(activity, tip);
		this.outer = outer;
	}

	@Override
	public void onSuccess(int code, String message) {
		ToastUtil.show(outer, message);
		if (code == 0) {
			outer.getCodeSuccess();
		}
	}
}

/*
 * Reply handler for binding an email. The server message is toasted; on code 0 the entered email
 * is stored in SdkSettings.password, where the bound email is kept, and the screen closes.
 */
package com.dornebex.usercenter;

import android.app.Activity;

import com.dornebex.util.ResponseCallback;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.ToastUtil;

final class BandEmailCallback extends ResponseCallback {
	final UserCenterBandEmail outer;

	BandEmailCallback(UserCenterBandEmail outer, Activity activity, String tip) {
		super(activity, tip);
		this.outer = outer;
	}

	@Override
	public void onSuccess(int code, String message) {
		ToastUtil.show(outer, message);
		if (code == 0) {
			SdkSettings.password = outer.et_email_number.getEditableText().toString();
			outer.finish();
		}
	}
}

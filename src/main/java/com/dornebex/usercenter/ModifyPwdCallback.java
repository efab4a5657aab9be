/*
 * Reply handler for a password change. The server message is toasted; code 0 closes the modify
 * screen, and any other code leaves it open.
 */
package com.dornebex.usercenter;

import android.app.Activity;

import com.dornebex.util.ResponseCallback;
import com.dornebex.util.ToastUtil;

final class ModifyPwdCallback extends ResponseCallback {
	final UserCenterModifyPwd outer;
	final String newPwd;
	final String uname;

	ModifyPwdCallback(UserCenterModifyPwd outer, Activity activity, String tip, String newPwd, String uname) {
		super(activity, tip);
		this.outer = outer;
		this.newPwd = newPwd;
		this.uname = uname;
	}

	@Override
	public void onSuccess(int code, String message) {
		ToastUtil.show(outer, message);
		if (code == 0) {
			outer.finish();
		}
	}
}

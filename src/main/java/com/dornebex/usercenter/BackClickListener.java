/*
 * Click handler that finishes the given UserCenterActivity.
 */
package com.dornebex.usercenter;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final UserCenterActivity activity;

	BackClickListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Touch listener for the user-center menu popup that never consumes a touch.
 */
package com.dornebex.usercenter;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchInterceptor implements View.OnTouchListener {
	final UserCenterActivity activity;

	PopupTouchInterceptor(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 返回false：不拦截，触摸照常交给弹窗处理（点外部时关闭）
		return false;
	}
}

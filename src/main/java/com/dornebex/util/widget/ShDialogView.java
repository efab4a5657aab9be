/*
 * Dialog whose layout is set first and then handed to a ConvertListener to bind its views; the
 * methods return the dialog for chaining.
 */
package com.dornebex.util.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK对话框：设置布局后交给 ConvertListener 绑定控件。
 */
public class ShDialogView extends Dialog {

	public interface ConvertListener {
		void onConvert(Context context, ShDialogView dialogView);
	}

	public ShDialogView(Context context) {
		super(context);
	}

	public ShDialogView(Context context, int theme) {
		super(context, theme);
	}

	public ShDialogView setDialogView(Context context, int layoutId, ConvertListener listener) {
		// The layout must be set before the listener runs, or its findViewById calls would find
		// none of the layout's views.
		setContentView(layoutId);
		if (listener != null) {
			listener.onConvert(context, this);
		}
		return this;
	}

	public ShDialogView showDialogView(Context context, int layoutId, ConvertListener listener) {
		setDialogView(context, layoutId, listener);
		show();
		return this;
	}

	public void dismissDialogView() {
		if (isShowing()) {
			dismiss();
		}
	}
}

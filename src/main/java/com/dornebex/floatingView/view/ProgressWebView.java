/*
 * Plain WebView subclass with only the XML-inflation constructor, so it can be declared in layouts
 * such as the wb_user_info view.
 */
package com.dornebex.floatingView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** 用户中心页面里的网页控件 */
public class ProgressWebView extends WebView {

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

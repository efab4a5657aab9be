/*
 * Base for the user-center screens. onCreate inflates the sh_user_base frame, caches the title-bar
 * views and the ll_content area, and wires the buttons. Subclasses then call baseSetContentView to
 * fill the content area and may use the getters to change the bar. Back and close both finish the
 * screen through onClick; the menu button acts only when the screen is a UserCenterActivity.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.floatingView.view.ProgressWebView;
import com.dornebex.util.ResourceUtil;

/**
 * 用户中心各界面的基类：标题栏（返回、标题、菜单、关闭）加内容区 ll_content。
 */
public class BaseUserActivity extends Activity implements View.OnClickListener {
	private View leftButton;
	private View rightButton;
	private TextView titleView;
	private LinearLayout llContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "sh_user_base"));
		leftButton = findViewById(ResourceUtil.getId(this, "ib_center_back"));
		rightButton = findViewById(ResourceUtil.getId(this, "ib_center_menu"));
		titleView = findViewById(ResourceUtil.getId(this, "tv_center_title"));
		llContent = findViewById(ResourceUtil.getId(this, "ll_content"));
		leftButton.setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "ib_center_close")).setOnClickListener(this);
		// 菜单按钮只在用户中心首页可见，点击弹出切换页面的菜单
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseUserActivity.this instanceof UserCenterActivity) {
					((UserCenterActivity) BaseUserActivity.this).showPopupWindow(v);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The ids are looked up by name on each click because this library has no fixed resource
		// constants.
		if (id == ResourceUtil.getId(this, "ib_center_back") || id == ResourceUtil.getId(this, "ib_center_close")) {
			finish();
		}
	}

	public View getLeftButton() {
		return leftButton;
	}

	public View getRightButton() {
		return rightButton;
	}

	public TextView getTitleView() {
		return titleView;
	}

	/** 把布局放进内容区；url 不为空时在其 wb_user_info 中打开 */
	public void baseSetContentView(int layoutId, String url) {
		// Old content is removed first, so a second call swaps the page instead of stacking it.
		llContent.removeAllViews();
		getLayoutInflater().inflate(layoutId, llContent, true);
		// A layout passed with a url must contain a ProgressWebView with the id wb_user_info; with
		// a null url no web view is touched.
		if (url != null) {
			ProgressWebView web = findViewById(ResourceUtil.getId(this, "wb_user_info"));
			web.getSettings().setJavaScriptEnabled(true);
			// Setting a plain WebViewClient keeps link navigation inside this web view instead of
			// handing it to a browser app.
			web.setWebViewClient(new WebViewClient());
			web.loadUrl(url);
		}
	}
}

/*
 * Opens the page whose address comes in the launching intent's "url" extra. The base content area
 * is swapped for an inflated layout that holds a progress web view, which is configured, given a
 * download listener and then loaded.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dornebex.floatingView.view.ProgressWebView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;

public class UserCertification extends BaseUserActivity{
	private ProgressWebView wb;
	private WebSettings ws;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getRightButton().setVisibility(View.INVISIBLE);

		Bundle bundle = this.getIntent().getExtras();
		url = bundle.getString("url");
		SHLog.i("用户中心 = " + url);
		LinearLayout ll = findViewById(ResourceUtil.getId(this, "ll_content"));
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(ResourceUtil
				.getLayoutId(this, "sh_user_gift"), null);

		// The old children are removed first, so only the new layout is shown and the web view
		// lookup below finds it.
		ll.removeAllViews();
		ll.addView(v);
		
		wb = this.findViewById(ResourceUtil.getId(this, "wb_user_info"));
		ws = wb.getSettings();
		// JavaScript, file access and DOM storage are turned on, and caching is off, so each load
		// fetches the page again.
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setBuiltInZoomControls(false);
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setSupportMultipleWindows(true);
		// A plain WebViewClient keeps link navigation inside this view.
		wb.setWebViewClient(new WebViewClient());
		// Downloads started by the page go to WebDownloadListener.
		wb.setDownloadListener(new WebDownloadListener(this));
		wb.loadUrl(url);
	}
}

/*
 * Hosts a WebView page opened from a URL and an integer type, showing a loading dialog while pages
 * load and an error layout when a load fails, stalls or the device is offline. The WebViewClient
 * sends every in-page navigation through a host check that adds or removes the JavaScript bridge.
 * The WebChromeClient drives the dialog, the header visibility and a five-second timeout Runnable
 * posted through the shared mHandler. Type 0 keeps the header hidden. On rotation, the last
 * navigated URL is reloaded with its orientation digit rewritten, and the static activity field
 * points to the live instance between onCreate and onDestroy.
 */
package com.sy277.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy277.sdk.log.Debugger;
import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.NetworkUtils;
import com.sy277.sdk.utils.SizeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeWebActivity extends BaseSdkActivity implements View.OnClickListener {
    private WebView webView;
    private LoadingAlertDialog progressDialog;

    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivFresh;
    private FrameLayout headerView;
    private ImageView ivNoNetwork;
    private FrameLayout flErrorPage;
    private LinearLayout rootView;
    /**
     * Created during construction on the main thread, so connectTimeout always runs on the UI
     * thread; it is also the only handler used to post and remove that Runnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Read from the intent in onCreate and loaded once by webViewSetting; setWebViewParam can
     * rebuild it with an orientation suffix.
     */
    private String url;

    /**
     * Intent extra with default 0; 0 hides the header, and 1, -1, 2 and 3 select the sized layouts
     * in setWebViewParam.
     */
    private int type = 0;
    /**
     * Set only by destroyWebView so the timeout and progress callbacks stop touching the floating
     * window after teardown.
     */
    private boolean isDestroyWebView = false;
    /**
     * Shared error path: posted with a delay by onProgressChanged and posted at once by
     * onReceivedError or when a page finishes offline. It dismisses the dialog, hides the header
     * and shows the error page.
     */
    private Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            loadingComplete();
            if (webView != null && headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            if (flErrorPage != null) {
                flErrorPage.setVisibility(View.VISIBLE);
            }
            if (!isDestroyWebView) {
                FloatWindowManager.getInstance(getApplicationContext()).hideFloat();
            }
        }
    };
    /**
     * Static handle to the running instance, cleared in onDestroy.
     */
    public static Activity activity;
    /**
     * Last URL routed through shouldOverrideUrlLoading; it stays empty for the first page, so a
     * rotation before any in-page navigation reloads nothing.
     */
    private String currentUrl = "";
    JavaScriptinterface javaScriptInterface;

    public static void goToWebActivity(Activity mActivity, String url, int type) {
        Intent intent = new Intent(mActivity, HomeWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        // NEW_TASK lets the activity start from the caller even when the caller is not in a task
        // of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getResourceId(this, "layout", "yqsdk_home_page_activity"));
        activity = this;
        // Read before initViews because initViews decides header visibility from type.
        type = getIntent().getIntExtra("type", 0);
        initViews();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        url = getIntent().getStringExtra("url");
        Debugger.e("HomeWebActivity url = " + url);
        // url must already be set, because webViewSetting loads it immediately.
        webViewSetting();

    }


    /**
     * Sizes rootView and appends an orientation flag to url ("0" landscape, "1" portrait) for
     * types 1, -1, 2 and 3. For example, in portrait on a 1080x1920 screen with type 1, the height
     * is 1920*3/4 = 1440 and the width is 1080 minus 72dp in pixels.
     */
    private void setWebViewParam() {
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        String orientation = "0";
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "0";
            if (type == 1 || type == -1 || type == 2 || type == 3) {
                int screenHeight = SizeUtils.getScreenHeight(this);
                rootParams.height = screenHeight - SizeUtils.dp2px(this, 72);//72dp
                if (type == 1) {
                    int screenWidth = SizeUtils.getScreenWidth(this);
                    rootParams.width = screenWidth - SizeUtils.dp2px(this, 72);//72dp
                } else {
                    // Landscape types -1, 2 and 3 use screenHeight for both sides, giving a square
                    // box of height minus 72dp.
                    rootParams.width = screenHeight - SizeUtils.dp2px(this, 72);//72dp
                }
            }
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "1";
            if (type == 1 || type == -1 || type == 2 || type == 3) {
                int screenWidth = SizeUtils.getScreenWidth(this);
                int screenHeight = SizeUtils.getScreenHeight(this);
                if (type == 1) {
                    rootParams.height = screenHeight * 3 / 4;
                } else {
                    // Portrait types other than 1 set height equal to width, so the box is square.
                    rootParams.height = screenWidth - SizeUtils.dp2px(this, 72);//72dp
                }
                rootParams.width = screenWidth - SizeUtils.dp2px(this, 72);//72dp
            }
        }
        rootParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(rootParams);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (type == -1) {
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        webView.setLayoutParams(params);
        flErrorPage.setLayoutParams(params);
        if (type == 1 || type == -1 || type == 2 || type == 3) {
            if (type == 1) {
                // Type 1 adds a query parameter, while the other sized types add a path segment;
                // onConfigurationChanged can rewrite either form.
                url = getIntent().getStringExtra("url") + "&orientation=" + orientation;
            } else {
                url = getIntent().getStringExtra("url") + "/orientation/" + orientation;
            }
        } else {
            // All other types stay portrait and keep the unmodified intent URL.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            url = getIntent().getStringExtra("url");
        }

        Debugger.e("HomeWebActivity url = " + url);
    }

    private void initViews() {
        progressDialog = new LoadingAlertDialog(this);

        webView = findViewById(MResource.getResourceId(this, "id", "cy_wv_load_page"));
        tvTitle = findViewById(MResource.getResourceId(this, "id", "tvTitle"));
        ivBack = findViewById(MResource.getResourceId(this, "id", "ivBack"));
        ivFresh = findViewById(MResource.getResourceId(this, "id", "ivFresh"));
        headerView = findViewById(MResource.getResourceId(this, "id", "fl_title_1"));
        ivNoNetwork = findViewById(MResource.getResourceId(this, "id", "iv_no_network"));
        flErrorPage = findViewById(MResource.getResourceId(this, "id", "fl_error_page"));
        rootView = findViewById(MResource.getResourceId(this, "id", "rootView"));
        ivNoNetwork.setOnClickListener(this);
        ivFresh.setOnClickListener(this);
        if (type == 0) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
        // Back in the header steps through WebView history first and closes the activity only when
        // there is none.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation value is taken to be the single character after "orientation" plus one
        // separator. For "a/orientation/1" the index is 2, the head keeps "a/orientation/"
        // (index+12), the tail starts at index+13 (empty here), and in landscape the result is
        // "a/orientation/0".
        if (!TextUtils.isEmpty(currentUrl)) {
            int index = currentUrl.lastIndexOf("orientation");
            // With no marker, or no room for the digit, the URL is reloaded as it is.
            if (index == -1 || index + 13 > currentUrl.length()) {
                webView.loadUrl(currentUrl);
            } else {
                String urlHead = currentUrl.substring(0, index + 12);
                String urlTail = currentUrl.substring(index + 13, currentUrl.length());
                // Defaults to portrait for orientations that are neither landscape nor portrait.
                String orientation = "1";
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orientation = "0";
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    orientation = "1";
                }
                String url = urlHead + orientation + urlTail;
                webView.loadUrl(url);
                if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                }
            }
        }
    }


    /**
     * 开始弹出遮罩
     */
    public void loading(int resourceId) {
        loading(getResources().getString(resourceId));
    }

    /**
     * 开始弹出遮罩
     */
    public void loading(String msg) {
        // Skipped while finishing; when the dialog is already showing, only its message changes.
        if (!isFinishing()) {
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public void loading() {
        loading("正在加载中...");
    }


    public void loadingComplete() {
        try {
            // Null-checked and guarded because this runs from onDestroy, the timeout and the page
            // callbacks in any order.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void webViewSetting() {
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // The clients are installed before loadUrl so the first load's progress and errors reach
        // them.
        webView.setWebChromeClient(new GameWebChromeClient());
        webView.setWebViewClient(new cyWebViewClient());
        webView.setDownloadListener(new cyWebViewDownLoadListener());
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true); // 允许访问文件
        webView.getSettings().setJavaScriptEnabled(true); // 支持js
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 开启 database storage API 功能
        webView.getSettings().setDatabaseEnabled(true);
        Debugger.e("---web---", "do this");
        webView.loadUrl(url);
        Debugger.e("---web---", "do this load url : " + url);
        // Runs after loadUrl; when offline it shows the settings dialog and the error page at
        // once.
        checkNetWorkConnected();
        javaScriptInterface = new JavaScriptinterface(this);
        // Registered under the name from getInterface(), which is the same key the removal calls
        // use later.
        webView.addJavascriptInterface(javaScriptInterface, javaScriptInterface.getInterface());
    }


    /**
     * Hands each download URL to whatever app handles ACTION_VIEW; if none exists, the error is
     * only logged.
     */
    private class cyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Debugger.e(e);
            }
        }
    }


    class cyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link click hides the floating window, shows the dialog, clears the error page
            // and records the URL for rotation reloads.
            FloatWindowManager.getInstance(getApplicationContext()).hideFloat();
            loading();
            flErrorPage.setVisibility(View.GONE);
            currentUrl = url;
            Debugger.e("shouldOverrideUrlLoading---> url:" + url);
            //只有与打开页同一域名的页面才能调用sdk接口
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                view.addJavascriptInterface(javaScriptInterface, javaScriptInterface.getInterface());
            } else {
                view.removeJavascriptInterface(javaScriptInterface.getInterface());
            }
            view.loadUrl(url);
            // Returning true after loading into the same view keeps every navigation inside this
            // WebView.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadingComplete();
            Debugger.e("onReceivedError");
            // Posting instead of waiting for the five-second delay shows the error page
            // immediately.
            mHandler.post(connectTimeout);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Debugger.e("onReceivedSslError");
            // Any SSL error cancels the load, which leaves the page blank or triggers the normal
            // error handling.
            handler.cancel();
        }
    }

    class GameWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (!isDestroyWebView) {
                FloatWindowManager.getInstance(getApplicationContext()).hideFloat();
            }
            if (newProgress < 100) {
                loading();
                if (null != webView) {
                    if (null != headerView) {
                        headerView.setVisibility(View.GONE);
                    }
                }
                // Each update below 100 posts another delayed copy; removeCallbacks at 100 drops
                // every pending copy, so the error page appears only if no completion arrives
                // within five seconds of the last update.
                mHandler.postDelayed(connectTimeout, 5 * 1000);
            }
            if (newProgress == 100) {
                mHandler.removeCallbacks(connectTimeout);
                // A page that completes while offline is still treated as failed.
                if (webView != null && NetworkUtils.isConnected(HomeWebActivity.this)) {
                    webView.setVisibility(View.VISIBLE);
                    if (headerView != null && type != 0) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mHandler.post(connectTimeout);
                }
                loadingComplete();
                // Runs before any Runnable posted just above, so that Runnable can show the error
                // page again afterwards.
                flErrorPage.setVisibility(View.GONE);

            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles that look like URLs are not shown, which keeps the previous title in the
            // header.
            if (tvTitle != null && title != null && !title.contains("http") && !title.contains("https")) {
                tvTitle.setText(title);
            }
        }
    }

    /**
     * Does nothing when connected; otherwise it offers the system wireless settings and switches
     * to the error page.
     */
    private void checkNetWorkConnected() {
        if (!NetworkUtils.isConnected(this)) {
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前无网络连接")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            NetworkUtils.openWirelessSettings(HomeWebActivity.this);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).create();

            dialog.show();

            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            flErrorPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden again on every return to the foreground, because the floating window may have
        // been shown elsewhere.
        FloatWindowManager.getInstance(getApplicationContext()).hideFloat();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back goes through WebView history first and falls through to default handling only when
        // there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && webView.canGoBack()) {
            webView.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, and the pending timeout is removed so
        // it cannot fire on a destroyed activity.
        destroyWebView();
        if (type != 0) {

        }
        loadingComplete();
        mHandler.removeCallbacks(connectTimeout);
        activity = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bridge's UI is dismissed when the activity is merely paused; a finishing activity is
        // left to onDestroy.
        if (null != javaScriptInterface && !isFinishing()) {
            javaScriptInterface.dismiss();
        }
    }

    /**
     * Blanks the page, clears history, removes the bridge, detaches the view and destroys it;
     * webView is then null, so later calls that check it skip their work.
     */
    private void destroyWebView() {
        if (null != webView) {
            isDestroyWebView = true;
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.removeJavascriptInterface(javaScriptInterface.getInterface());
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Both the no-network image and the refresh icon re-check connectivity and then reload the
        // current page.
        if (v.getId() == MResource.getResourceId(this, "id", "iv_no_network") || v.getId() == MResource.getResourceId(this, "id", "ivFresh")) {
            checkNetWorkConnected();
            if (null != webView) {
                webView.reload();
            }
        }
    }

    public int getType() {
        return type;
    }

    /**
     * True only for non-empty strings made entirely of characters in the CJK range U+4E00 to
     * U+9FA5.
     */
    public boolean isChz(String string) {
        return isMatch("^[\\u4e00-\\u9fa5]+$", string);
    }

    /**
     * Empty or null input returns false; matches() requires the whole string to match, and the
     * pattern is compiled again on every call.
     */
    public boolean isMatch(String regex, String str) {
        if (TextUtils.isEmpty(str)) return false;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}

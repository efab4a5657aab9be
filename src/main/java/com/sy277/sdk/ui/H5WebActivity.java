/*
 * Shows a WebView page for the SDK's account center, payment, login, exit and floating-menu flows,
 * picked by an int "type" in the launching Intent. onCreate reads the extras, maps the type to the
 * TYPE enum and fixes the screen orientation, then webViewSetting sets up the WebView, loads the
 * URL and registers the JavaScript bridge. The WebViewClient sends non-http links to outside apps
 * and keeps the bridge attached only while the page is on the launching URL's host. One shared
 * runnable, connectTimeout, is posted on mHandler by slow progress and load errors to show the
 * error page, and is removed at full progress and on destroy. The back key and the question icon
 * report a cancel to the SDK callback for the pay, exit and login flows.
 */
package com.sy277.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.Toast;

import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.log.Debugger;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.expand.ExpandableLayoutListView;
import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.NetworkUtils;
import com.sy277.sdk.utils.SizeUtils;

import java.util.regex.Pattern;

/**
 * Besides the page, the activity hosts a help list and two title bars whose visibility is switched
 * by type, SDK flags and the question icon.
 */
public class H5WebActivity extends BaseSdkActivity implements View.OnClickListener {

    private final static String TAG = "TAG_H5WebActivity";

    /**
     * 支付宝h5支付
     */
    private final static String AlipayH5Field = "alipay.com";

    private String url;

    /**
     * 0 账号中心  1充值  -1 退出 2 登录
     */
    private int type = 0;

    private WebView webView;

    private TextView idTvTitle;

    private FrameLayout layoutWebTitle;

    private ImageView ivNoNetwork;

    private FrameLayout flErrorPage;

    /**
     * Created in initViews; loading() shows it and loadingComplete() dismisses it.
     */
    private LoadingAlertDialog progressDialog;

    /**
     * Built during construction, so it posts to the thread that created the activity; it schedules
     * connectTimeout.
     */
    private Handler mHandler = new Handler();

    /**
     * Created in webViewSetting; its getInterface() name is used for every add and remove on the
     * WebView.
     */
    JavaScriptinterface javaScriptInterface;

    /**
     * Set to true in destroyWebView before the WebView is torn down.
     */
    private boolean isDestroyWebView = false;

    private TextView tvTitle2;

    private LinearLayout rootView;

    /**
     * From the "orientation" extra; only the exit flow (type -1) reads it: 0 gives landscape, any
     * other value portrait.
     */
    private int orientation;

    public static final int requestCode = 0x9001;

    public static final int resultCode_login = 0x9002;

    public static final int resultCode_pay = 0x9003;

    public static final int resultCode_wechat_pay = 0x9004;

    public static final int resultCode_exit = 0x9005;

    /**
     * Points at the live instance from onCreate until onDestroy, and is null when none exists.
     */
    public static Activity activity;

    /**
     * Opens the page as the account center (type 0).
     */
    public static void goToWebActivity(Activity mAct, String url) {
        goToWebActivity(mAct, url, 0);
    }

    /**
     * A non-Activity context has no task to join, so the Intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    public static void goToWebActivity(Context mContext, String url, int type) {
        Intent intent = new Intent(mContext, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goToWebActivity(Activity mAct, String url, int type) {
        Intent intent = new Intent(mAct, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        mAct.startActivity(intent);
    }

    /**
     * kefuInfo is read back in setListView to build the help list adapter.
     */
    public static void goToWebActivity(Activity mAct, String url, int type, String kefuInfo) {
        Intent intent = new Intent(mAct, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("kefuInfo", kefuInfo);
        mAct.startActivity(intent);
    }

    /**
     * The orientation extra matters only when type is -1.
     */
    public static void goToWebActivity(Activity mAct, String url, int orientation, int type, String kefuInfo) {
        Intent intent = new Intent(mAct, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("orientation", orientation);
        intent.putExtra("kefuInfo", kefuInfo);
        mAct.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getResourceId(this, "layout", "yqsdk_load_new_page_activity"));
        activity = this;
        type = getIntent().getIntExtra("type", 0);
        orientation = getIntent().getIntExtra("orientation", 0);
        // Views must be found before the title bars and the question icon below are touched.
        initViews();
        flTitle1.setVisibility(View.GONE);
        flTitle2.setVisibility(View.VISIBLE);
        // A type outside -1..3 leaves types null.
        switch (type) {
            case -1: //退出
                types = TYPE.EXIT;
                break;
            case 0: //用户中心
                types = TYPE.ACCOUNT;
                break;
            case 1: //充值
                types = TYPE.PAY;
                break;
            case 2: //登录
                types = TYPE.LOGIN;
                break;
            case 3: //悬浮球
                types = TYPE.FLOAT;
                break;
        }

        // Only the exit page follows the requested orientation; every other flow is held in
        // portrait.
        if (type == -1) {
            if (orientation == 0)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The URL is read before webViewSetting, which loads it.
        url = getIntent().getStringExtra("url");
        Debugger.e("H5WebActivity url = " + url);

        webViewSetting();

        // In the pay flow the question icon shows the close drawable from the start.
        if (type == 1) {
            idIvQuestion.setImageResource(MResource.getResourceId(this, "drawable", "yqsdk_gray_close"));
        }

        String sdk_platform = SDKModel.getInstance().getSdkPlatformTag();
        // The SDK info flags are applied only for the platform tag compared here; a flag of "0"
        // hides the item and any other value shows it.
        if ("277sy".equals(sdk_platform)) { //非277sy的平台，不显示侧边栏
            String is_show_banner = SDKModel.getInstance().getSDKInfo().getIs_show_banner();
            String is_show_help = SDKModel.getInstance().getSDKInfo().getIs_show_help();
            if ("0".equals(is_show_help)) {
                idIvQuestion.setVisibility(View.GONE);
            } else {
                idIvQuestion.setVisibility(View.VISIBLE);
            }
            if ("0".equals(is_show_banner)) {//是否封面页面显示轮播 0不显示 1显示
                flTitle1.setVisibility(View.GONE);
                flTitle2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes the root as a centered box for types 1, -1, 2 and 3 and puts the current orientation
     * into the URL. Example at density 3, where 72dp is 216px, on a 1920x1080 landscape screen:
     * pay gets 1704x864, the others 864x864. On 1080x1920 portrait, pay gets 864 wide by 1440 high
     * (3/4 of 1920), the others 864x864. Other types keep MATCH_PARENT.
     */
    private void setWebViewParam() {
        if (type == 1 || type == -1 || type == 2 || type == 3) {
            flTitle1.setVisibility(View.VISIBLE);
            flTitle2.setVisibility(View.GONE);
        } else {
            tvTitle2.setText(getIntent().getStringExtra("title"));
            flTitle1.setVisibility(View.GONE);
            flTitle2.setVisibility(View.VISIBLE);
        }
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Local value sent to the page: "0" landscape, "1" portrait, and "0" when the
        // configuration reports neither.
        String orientation = "0";
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            orientation = "0";
            if (type == 1 || type == -1 || type == 2 || type == 3) { //充值或退出，其余的为全屏
                rootParams.height = SizeUtils.getScreenHeight(this) - SizeUtils.dp2px(this, 72);
                if (type == 1) {
                    rootParams.width = SizeUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 72);
                } else {
                    rootParams.width = SizeUtils.getScreenHeight(this) - SizeUtils.dp2px(this, 72);
                }
            }
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
            orientation = "1";
            if (type == 1 || type == -1 || type == 2 || type == 3) {
                if (type == 1) {
                    rootParams.height = SizeUtils.getScreenHeight(this) * 3 / 4;
                } else {
                    rootParams.height = SizeUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 72);
                }
                rootParams.width = SizeUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 72);
            }
        }
        rootParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(rootParams);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // On the exit page the WebView takes the height of its content and is centered.
        if (type == -1)
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        webView.setLayoutParams(params);
        flErrorPage.setLayoutParams(params);

        // Pay URLs get "&orientation=x" added, since they already carry a query string; the others
        // get a path segment, so ".../exit" becomes ".../exit/orientation/1".
        if (type == 1 || type == -1 || type == 2 || type == 3) {
            if (type == 1) { //原链接加页面退出时->关闭按钮链接参数
                url = getIntent().getStringExtra("url") + "&orientation=" + orientation;
            } else {
                url = getIntent().getStringExtra("url") + "/orientation/" + orientation;
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            url = getIntent().getStringExtra("url");
        }
        Debugger.e("H5WebActivity url = " + url);
    }

    /**
     * progressDialog is created first because loading() uses it; setListView needs
     * expandableLayoutListView, so it runs after the lookups.
     */
    private void initViews() {
        progressDialog = new LoadingAlertDialog(this);
        webView = findViewById(MResource.getResourceId(this, "id", "cy_wv_load_page"));
        idTvTitle = findViewById(MResource.getResourceId(this, "id", "id_tv_title"));
        idIvQuestion = findViewById(MResource.getResourceId(this, "id", "id_iv_question"));
        layoutWebTitle = findViewById(MResource.getResourceId(this, "id", "layout_web_title"));
        ivNoNetwork = findViewById(MResource.getResourceId(this, "id", "iv_no_network"));
        flErrorPage = findViewById(MResource.getResourceId(this, "id", "fl_error_page"));
        rootView = findViewById(MResource.getResourceId(this, "id", "rootView"));
        expandableLayoutListView = findViewById(MResource.getResourceId(this, "id", "layout_listview"));
        flTitle1 = findViewById(MResource.getResourceId(this, "id", "fl_title_1"));
        flTitle2 = findViewById(MResource.getResourceId(this, "id", "fl_title_2"));
        ivBack = findViewById(MResource.getResourceId(this, "id", "iv_back"));
        llClosePage = findViewById(MResource.getResourceId(this, "id", "ll_close_page"));
        tvTitle2 = findViewById(MResource.getResourceId(this, "id", "tv_title_2"));

        setListView();

        idIvQuestion.setOnClickListener(this);
        ivNoNetwork.setOnClickListener(this);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back moves through the WebView history and closes the page only when there is no
                // earlier page.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        //返回上一页面
                        webView.goBack();
                    } else {
                        //退出
                        finish();
                    }
                }
            }
        });

        llClosePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close sets result 201 before finishing; back-to-finish leaves the default
                // result.
                setResult(201);
                finish();
            }
        });

    }

    private ExpandableLayoutListView expandableLayoutListView;

    private View flTitle1;
    private View flTitle2;
    private ImageView ivBack;
    private View llClosePage;

    /**
     * The help list is filled from the "kefuInfo" extra, which may be null when the caller did not
     * pass it.
     */
    public void setListView() {
        kefuInfo = getIntent().getStringExtra("kefuInfo");
        RowAdapter rowAdapter = new RowAdapter(this, kefuInfo);
        expandableLayoutListView.setAdapter(rowAdapter);
    }

    /**
     * Last http URL sent through shouldOverrideUrlLoading; it stays empty until the first in-page
     * navigation, so a rotation before then reloads nothing.
     */
    private String currentUrl = "";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!TextUtils.isEmpty(currentUrl)) {
            //刷新当前页面，状态是横竖屏状态
            int index = currentUrl.lastIndexOf("orientation");
            // With no marker, or no room for a separator and a digit, the current URL is reloaded
            // unchanged.
            if (index == -1 || index + 13 > currentUrl.length()) {
                webView.loadUrl(currentUrl);
            } else {
                String urlHead = currentUrl.substring(0, index + 12);
                String urlTail = currentUrl.substring(index + 13, (currentUrl.length()));
                String orientation = "1";
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orientation = "0";
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    orientation = "1";
                }
                String newUrl = urlHead + orientation + urlTail;
                webView.loadUrl(newUrl);

                if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                }
            }
        }

    }

    public void loading(int resourceId) {
        loading(getResources().getString(resourceId));
    }

    /**
     * Nothing is shown once the activity is finishing, so no dialog is opened on a closing window;
     * the message is updated even if the dialog is already up.
     */
    public void loading(String msg) {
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

    /**
     * Exceptions from dismiss are caught and printed, because this runs from onDestroy and from
     * WebView and handler callbacks.
     */
    public void loadingComplete() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clients and the download listener are installed before loadUrl so the first navigation
     * goes through them. The bridge name comes from javaScriptInterface.getInterface().
     */
    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void webViewSetting() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebChromeClient(new GameWebChromeClient());
        webView.setWebViewClient(new cyWebViewClient());
        webView.setDownloadListener(new cyWebViewDownLoadListener());
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // 用于设置webview放大、缩小
        webView.getSettings().setSupportZoom(true);
        // 用于设置webview放大
        webView.getSettings().setBuiltInZoomControls(true);
        //去掉webview自带的缩放控件
        webView.getSettings().setDisplayZoomControls(false);
        // 设置允许访问文件数据
        webView.getSettings().setAllowFileAccess(true);
        // 设置支持js脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置编码
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 设置缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.loadUrl(url);
        // The network check runs after the load starts, so when offline the error page and dialog
        // appear over the loading page.
        checkNetWorkConnected();

        // 注册函数  js调用Android
        javaScriptInterface = new JavaScriptinterface(this);
        webView.addJavascriptInterface(javaScriptInterface, javaScriptInterface.getInterface());
    }

    /**
     * When offline, shows a dialog whose positive button opens wireless settings, and shows the
     * error page at once instead of waiting for the timeout.
     */
    private void checkNetWorkConnected() {
        if (!NetworkUtils.isConnected(this)) {
            Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("当前无网络连接")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NetworkUtils.openWirelessSettings(H5WebActivity.this);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();

            flErrorPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating window is hidden while this page is in front; onDestroy shows it again.
        FloatWindowManager.getInstance(getApplicationContext()).hideFloat();
        //键盘隐藏
        View view = getCurrentFocus();
        // With no focused view, a new View is used so the hide call has a view to take a window
        // token from.
        if (view == null) {
            view = new View(this);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            //第二个参数：
            //The flag can be 0 or HIDE_IMPLICIT_ONLY.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            //页面开始
            SY277SDK.getInstance().onStatResume(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For PAY, EXIT and LOGIN with a callback registered, a cancel is reported and the event
        // falls through to the default back handling. In every other case history navigation is
        // tried first, and the key is consumed only when there was a page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //支付\登录\退出，走sdk回调通知
            SY277Callback callback = SY277SDK.getInstance().getCallback();
            if (callback != null && types != TYPE.ACCOUNT && types != TYPE.FLOAT) {
                switch (types) {
                    case PAY:
                        callback.onPay(false, "cancel");
                        break;
                    case EXIT:
                        callback.onExit(false, "cancel");
                        break;
                    case LOGIN:
                        callback.onLogin(false, "", "", "cancel");
                        break;
                }
            } else {
                //回退
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy. The pending timeout is removed so it
        // cannot run after the views are gone.
        destroyWebView();
        FloatWindowManager.getInstance(getApplicationContext()).showFloat();
        loadingComplete();
        mHandler.removeCallbacks(connectTimeout);
        activity = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bridge is dismissed on a plain pause but not while finishing.
        if (javaScriptInterface != null && !isFinishing()) {
            javaScriptInterface.dismiss();
        }
        //页面结束
        SY277SDK.getInstance().onStatPause(this);
    }

    /**
     * Blanks the page, clears history, removes the bridge, detaches the WebView from its parent
     * and then destroys it. A WebView is meant to leave the view tree before destroy(). Setting it
     * to null makes the later null checks skip it.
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

    class cyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any scheme not starting with "http" (https included) goes to an ACTION_VIEW Intent.
            // When no app handles it, the error is logged. Returning true keeps the WebView from
            // trying to load it.
            if (!url.startsWith("http")) { //支付宝、微信等应用的链接交给应用打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Debugger.e(e);
                }
                return true;
            }
            loading();
            if ((type == 1) && url.contains(AlipayH5Field)) { //支付宝H5支付，页面全屏显示
                flTitle1.setVisibility(View.GONE);
                flTitle2.setVisibility(View.GONE);
                FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                rootView.setLayoutParams(rootParams);
            }

            flErrorPage.setVisibility(View.GONE);
            currentUrl = url;
            Debugger.e("shouldOverrideUrlLoading---> url:" + url);
            //只有与打开页同一域名的页面才能调用sdk接口
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                view.addJavascriptInterface(javaScriptInterface, javaScriptInterface.getInterface());
            } else {
                view.removeJavascriptInterface(javaScriptInterface.getInterface());
            }
            // The URL is loaded here and true is returned so the WebView does not load it a second
            // time.
            view.loadUrl(url);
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
            // Posted with no delay, so the error page shows as soon as the handler runs.
            mHandler.post(connectTimeout);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Debugger.e("onReceivedSslError");
            // Any certificate error stops the load.
            handler.cancel();  //证书无效时不继续加载
        }
    }

    class GameWebChromeClient extends WebChromeClient {
        /**
         * Each call below 100 posts another delayed copy of connectTimeout; removeCallbacks at 100
         * clears all of them. Example: progress 10, 40, 80 leaves three pending posts, and
         * reaching 100 within 5 s removes them all. If 100 never arrives, the first post fires 5 s
         * later and shows the error page.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (!isDestroyWebView) {
            }
            if (newProgress < 100) {
                loading();
                if (webView != null) {
                    //5秒内未加载完成则显示错误页
                    mHandler.postDelayed(connectTimeout, 5000);
                }
            }
            if (newProgress == 100) {
                mHandler.removeCallbacks(connectTimeout);
                // When offline at 100, the immediate post runs after this callback returns, so it
                // overrides the error-page hide below and the error page stays visible.
                if (webView != null && NetworkUtils.isConnected(H5WebActivity.this)) {
                    webView.setVisibility(View.VISIBLE);
                } else {
                    mHandler.post(connectTimeout);
                }
                loadingComplete();
                flErrorPage.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles containing "http" look like a bare URL and are not shown; the "https" check
            // is covered by the first.
            if (null != idTvTitle && null != title && !title.contains("http") && !title.contains("https")) {
                idTvTitle.setText(title);
            }
        }
    }

    /**
     * Shared by the progress, error and destroy paths: it stops the loading dialog and shows the
     * error page while the WebView still exists.
     */
    private Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            loadingComplete();
            if (webView != null && flErrorPage != null) {
                flErrorPage.setVisibility(View.VISIBLE);
            }
            if (!isDestroyWebView) {
            }
        }
    };

    /**
     * question click
     */
    private ImageView idIvQuestion;
    /**
     * Whether the help list is open; changed only when the question icon is clicked with no SDK
     * callback registered.
     */
    private boolean isShow = false;

    private String kefuInfo;

    @Override
    public void onClick(View v) {
        // With a callback registered, the question icon reports a cancel for PAY, EXIT or LOGIN
        // (nothing for ACCOUNT or FLOAT) and closes the page. Only without a callback does it
        // toggle the help list.
        if (v.getId() == MResource.getResourceId(this, "id", "id_iv_question")) {
            //支付\登录\退出，走sdk回调通知
            SY277Callback callback = SY277SDK.getInstance().getCallback();
            if (callback != null) {
                switch (types) {
                    case PAY:
                        callback.onPay(false, "cancel");
                        break;
                    case EXIT:
                        callback.onExit(false, "cancel");
                        break;
                    case LOGIN:
                        callback.onLogin(false, "", "", "cancel");
                        break;
                }
                finish();
            } else {
                isShow = !isShow ? true : false;
                setLayout();
            }
        } else if (v.getId() == MResource.getResourceId(this, "id", "iv_no_network")) {
            // Retry: re-checks the network, which may show the dialog again, and reloads the page.
            checkNetWorkConnected();
            if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * Opening the list hides the error page. Closing it clicks the retry image, which re-checks
     * the network and reloads the WebView.
     */
    private void setLayout() {
        if (isShow) {
            flErrorPage.setVisibility(View.GONE);
            expandableLayoutListView.setVisibility(View.VISIBLE);
            idIvQuestion.setImageResource(MResource.getResourceId(this, "drawable", "yqsdk_gray_close"));
        } else {
            ivNoNetwork.performClick();
            expandableLayoutListView.setVisibility(View.GONE);

            idIvQuestion.setImageResource(MResource.getResourceId(this, "drawable", "yqsdk_question"));
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Matches one or more characters in the range U+4E00 to U+9FA5 and nothing else, so "中文" is
     * true and "中a" is false.
     */
    public boolean isChz(String str) {
        String reg = "^[\\u4e00-\\u9fa5]+$"; //验证中文的正则表达式
        return isMatch(reg, str);
    }

    public boolean isMatch(String reg, String str) {
        // Pattern.matches must match the whole string; null or empty input returns false before
        // the regex runs.
        return !TextUtils.isEmpty(str) && Pattern.matches(reg, str);
    }

    /**
     * Flow kinds mapped from the int type in onCreate; back key and question-icon handling branch
     * on them.
     */
    enum TYPE {
        PAY, //充值
        EXIT, //退出
        LOGIN, //登录
        ACCOUNT,
        FLOAT, //悬浮球
    }

    /**
     * Null when the "type" extra lies outside -1..3.
     */
    private TYPE types;

    private class cyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Download links are handed to an outside app through ACTION_VIEW; when no app takes
            // them, the error is only logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Debugger.e(e);
            }
        }
    }

    /**
     * Acts only on request code 1. Below API 23 there is no runtime overlay permission, and
     * Settings.canDrawOverlays does not exist, so it returns early. Otherwise it builds the float
     * view if permission was granted, or shows a toast if not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult");
        if (requestCode != 1) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (Settings.canDrawOverlays(this)) {
            Log.e(TAG, "已经打开悬浮窗权限");
            if (javaScriptInterface != null) {
                javaScriptInterface.initFloatView(this);
            }
        } else {
            Toast.makeText(this, "悬浮窗已禁止使用!如需使用，请在系统设置里打开", Toast.LENGTH_LONG).show();
        }
    }
}

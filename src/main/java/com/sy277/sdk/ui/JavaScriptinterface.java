/*
 * Connects JavaScript in the SDK's web pages to native Android features: each @JavascriptInterface
 * method can be called from the page. Methods that touch the UI or end the host Activity move onto
 * the UI thread with runOnUiThread, because WebView calls bridge methods on its own background
 * thread. Login, pay and exit results arrive as JSON strings with a "state" field. They go to the
 * SY277Callback held by SY277SDK, and the Activity then usually closes through exitH5Activity with
 * a result code from H5WebActivity. Native payments go through doAliPay or wechatPay, and
 * doAliPay's results return through mHandler to handleAlipay.
 */
package com.sy277.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.db.UserBean;
import com.sy277.sdk.encrypt.AESEncrypt;
import com.sy277.sdk.encrypt.MD5Utils;
import com.sy277.sdk.log.Debugger;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.SDKInfoBean;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.model.SDKUserInfoBean;
import com.sy277.sdk.pay.alipay.AliPayBean;
import com.sy277.sdk.pay.alipay.AliPayInstance;
import com.sy277.sdk.pay.alipay.Result;
import com.sy277.sdk.pay.wechat.Sy277WeChatMethod;
import com.sy277.sdk.pay.wechat.WechatPay;
import com.sy277.sdk.screenshots.GlobalScreenShot;
import com.sy277.sdk.tracker.SdkStatisticsAgency;
import com.sy277.sdk.utils.AppsUtils;
import com.sy277.sdk.utils.DeviceUtils;
import com.sy277.sdk.utils.SizeUtils;
import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.FloatPermissionUtils;
import com.sy277.sdk.utils.SPUtils;
import com.sy277.sdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one Activity. Its state is the preference file name, the lazily created
 * screenshot helper, the loading dialog and mHandler, and none of it is static.
 */
public class JavaScriptinterface {
    /**
     * Serves as the Context for every system call. It is also the target of runOnUiThread,
     * setResult and finish.
     */
    private Activity mActivity;
    private static final String TAG = JavaScriptinterface.class.getSimpleName();
    /**
     * This is only the base name; the constructor appends the platform tag. getSdkData and
     * setSdkData read and write the "mobile" and "auth" keys in this preference file.
     */
    private String spName = "qy_sdk_sp";

    /**
     * Created on the first screenShot call and reused after that.
     */
    GlobalScreenShot screenshot;

    /**
     * doAliPay shows this dialog. mHandler closes it before handling a payment result, and the
     * public dismiss() can also close it.
     */
    LoadingAlertDialog loadingAlertDialog;

    public JavaScriptinterface(Activity activity) {
        mActivity = activity;
        // The field has no initializer, so this check always passes here and each instance gets
        // its own dialog.
        if (loadingAlertDialog == null) {
            loadingAlertDialog = new LoadingAlertDialog(mActivity);
        }
        // For example, the platform tag "abc" gives the file name "qy_sdk_sp_abc", so each
        // platform keeps separate mobile/auth values.
        spName = spName + "_" + SDKModel.getInstance().getSdkPlatformTag();
    }

    @JavascriptInterface
    public String getInterface() {
        // Returns a fixed name the page can read to find this bridge.
        return "sdkcall";
    }

    @JavascriptInterface
    public String getSdkData() {
        // Builds a signed, encrypted query from stored and SDK values so the page can identify the
        // game and user.
        SPUtils spUtils = new SPUtils(mActivity, spName);
        final String auth = spUtils.getString("auth");
        final String gameid = SDKModel.getInstance().getSDKInfo().getGameid();
        final String tgid = SdkUtils.getTgidFromApk(mActivity);
        final String mobile = spUtils.getString("mobile");
        final String time = SDKModel.getInstance().getSDKInfo().getTime();

        final String mobileData;
        final String authData;

        // TextUtils.isEmpty treats null as empty. Mapping null to "" keeps the literal text "null"
        // out of both the sign input and the query.
        if (TextUtils.isEmpty(mobile)) {
            mobileData = "";
        } else {
            mobileData = mobile;
        }

        if (TextUtils.isEmpty(auth)) {
            authData = "";
        } else {
            authData = auth;
        }
        // The sign input is auth, gameid, mobile, tgid, time and the sign key, in that order. For
        // example, with auth "x" and no mobile, it is "x"+gameid+""+tgid+time+key. Auth is signed
        // but not sent in the query.
        String sign = MD5Utils.encode(authData + gameid + mobileData + tgid + time + SDKModel.getInstance().getSignKey());

        // The receiver must rebuild the sign from these fields and its own copy of auth in the
        // same order.
        String query = "gameid=" + gameid + "&tgid=" + tgid + "&mobile=" + mobileData + "&time=" + time + "&sign=" + sign;

        Debugger.e("getSdkData\nstr:" + query);

        // The whole query string is encrypted with AESEncrypt. The page receives only the encoded
        // result, never the plain text.
        String encryptStr = AESEncrypt.encodeBytes(query.getBytes());

        Debugger.e("desStr:" + encryptStr);

        return encryptStr;
    }

    @JavascriptInterface
    public void loginCallBack(String json) {
        Debugger.e("loginCallback");
        Debugger.e("json：" + json);
        // Moves to the UI thread because the callback, the float window, startActivityForResult
        // and finish all run there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SY277Callback callback = SY277SDK.getInstance().getCallback();
                if (callback != null) {
                    try {
                        // Expects {"state":"ok","data":{...}} on success; any other state is read
                        // as failure, with the reason in "msg".
                        JSONObject jsonObject = new JSONObject(json);
                        String state = jsonObject.optString("state");
                        if ("ok".equals(state)) {
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            //在联运登陆成功后，创建浮动按钮
                            SDKUserInfoBean userInfoBean = SDKUserInfoBean.parse(dataJsonObject);
                            // The game is notified before SDKModel stores the raw login JSON.
                            callback.onLogin(true, userInfoBean.getUsername(), userInfoBean.getToken(), "login success");
                            SDKModel.getInstance().setUserInfo(json);
                            // With overlay permission, the float view is built and shown. Without
                            // it, this path only opens the settings screen; the float is not
                            // created here.
                            if (FloatPermissionUtils.checkFloatPermission(mActivity)) {
                                initFloatView(mActivity);
                                FloatWindowManager.getInstance(mActivity).showFloat();
                            } else {
                                // The overlay settings screen exists only from API 23. On older
                                // versions without permission, nothing happens.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    try {
                                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                                        // Request code 1. If the settings screen cannot start, the
                                        // error is only logged and login still completes.
                                        mActivity.startActivityForResult(intent, 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            String message = jsonObject.optString("msg");
                            callback.onLogin(false, "", "", message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onLogin(false, "", "", "数据解析错误");
                    } catch (Exception e) {
                        callback.onLogin(false, "", "", "未知错误");
                        e.printStackTrace();
                    }
                }
                // Runs whether or not a callback is set and whether login succeeded. The raw JSON
                // goes back to the caller under "callback_data" and the page closes.
                Intent intent = new Intent();
                intent.putExtra("callback_data", json);
                mActivity.setResult(H5WebActivity.resultCode_login, intent);
                mActivity.finish();
            }
        });
    }

    /**
     * 测试用的登录回调，不检查悬浮窗权限
     */
    @JavascriptInterface
    public void loginTestCallBack(String json) {
        Debugger.e("loginCallback");
        Debugger.e("json：" + json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same flow as loginCallBack, with the differences noted below.
                SY277Callback callback = SY277SDK.getInstance().getCallback();
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String state = jsonObject.optString("state");
                        if ("ok".equals(state)) {
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            //在联运登陆成功后，创建浮动按钮
                            SDKUserInfoBean userInfoBean = SDKUserInfoBean.parse(dataJsonObject);
                            callback.onLogin(true, userInfoBean.getUsername(), userInfoBean.getToken(), "login success");
                            SDKModel.getInstance().setUserInfo(json);
                            // Only builds the float view. Unlike loginCallBack, it does not check
                            // overlay permission or call showFloat.
                            initFloatView(mActivity);
                        } else {
                            String message = jsonObject.optString("msg");
                            callback.onLogin(false, "", "", message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onLogin(false, "", "", "数据解析错误");
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("callback_data", json);
                mActivity.setResult(H5WebActivity.resultCode_login, intent);
                mActivity.finish();
            }
        });
    }

    @JavascriptInterface
    public void payCallBack(String json) {
        Debugger.e("payCallback");
        Debugger.e("json：" + json);
        // Reports the result only; unlike aliPay and wxPay, it never finishes the Activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SY277Callback callback = SY277SDK.getInstance().getCallback();
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        String message = jsonObject.optString("msg");
                        String state = jsonObject.optString("state");
                        // "ok" passes the server message through, "cancel" becomes the fixed text
                        // "pay cancel", and any other state passes the message through as a
                        // failure.
                        if ("ok".equals(state)) {
                            callback.onPay(true, message);
                        } else if ("cancel".equals(state)) {
                            callback.onPay(false, "pay cancel");
                        } else {
                            callback.onPay(false, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onPay(false, "数据解析错误");
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void aliPay(String json) {
        Debugger.e("aliPay");
        Debugger.e("json：" + json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SY277Callback callback = SY277SDK.getInstance().getCallback();
                // Everything is inside this check: with no callback registered, no payment starts
                // and the page stays open.
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject data = jsonObject.optJSONObject("data");
                        String message = jsonObject.optString("msg");
                        String state = jsonObject.optString("state");
                        // The page stays open while payment runs. It closes later, only on
                        // success, through handleAlipay's doCallback. An "ok" state without a data
                        // object falls through to the failure branch.
                        if ("ok".equals(state) && null != data) {
                            doAliPay(data);
                        } else if ("cancel".equals(state)) {
                            callback.onPay(false, "pay cancel");
                            exitH5Activity(json, H5WebActivity.resultCode_pay);
                        } else {
                            callback.onPay(false, message);
                            exitH5Activity(json, H5WebActivity.resultCode_pay);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onPay(false, "数据解析错误");
                        exitH5Activity(json, H5WebActivity.resultCode_pay);
                    }
                }
            }
        });
    }


    @JavascriptInterface
    public void wxPay(final String json) {
        Debugger.e("wxPay");
        Debugger.e("json:" + json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike aliPay, the callback check guards only the onPay calls, so wechatPay runs
                // even when no callback is registered.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String state = jsonObject.optString("state");
                    String message = jsonObject.optString("msg");
                    // On success the page stays open. wechatPay may instead show a toast or a
                    // download dialog.
                    if ("ok".equals(state) && null != data) {
                        wechatPay(data);
                    } else {
                        SY277Callback callback = SY277SDK.getInstance().getCallback();
                        if (callback != null) {
                            callback.onPay(false, message);
                        }
                        // Failures close the page with resultCode_wechat_pay, not resultCode_pay.
                        exitH5Activity(json, H5WebActivity.resultCode_wechat_pay);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        callback.onPay(false, "数据解析错误");
                    }
                    exitH5Activity(json, H5WebActivity.resultCode_wechat_pay);
                }
            }
        });
    }

    @JavascriptInterface
    public void exitCallback(final String json) {
        Debugger.e("exitCallback");
        Debugger.e("json:" + json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page is asked to finish before the JSON is parsed. finish() does not stop
                // this Runnable, so the steps below still run.
                exitH5Activity(json, H5WebActivity.resultCode_exit);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String state = jsonObject.optString("state");
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        // Confirmed exit clears SDK info, removes the float window and resets the
                        // Constant flag before the game is told.
                        if ("ok".equals(state)) {
                            SDKModel.getInstance().clearSDKInfo();
                            FloatWindowManager.getInstance(mActivity.getApplicationContext()).destroyFloat();
                            Constant.IS_TOUTIAOSDK_INITED = false;
                            callback.onExit(true, "exit");
                        } else {
                            callback.onExit(false, "cancel");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @JavascriptInterface
    public void saveSdkUser(String username, String password) {
        Debugger.e("saveSdkUser");
        Debugger.e("username：" + username);

        // Fallback appid used when getSDKInfo returns null.
        String appid = "1";

        SDKInfoBean sdkInfoBean = SDKModel.getInstance().getSDKInfo();
        if (null != sdkInfoBean) {
            appid = sdkInfoBean.getAppid();
        }
        // The current time becomes the entry's addTime, which getSdkUser uses to list the newest
        // accounts first.
        CacheManager.getInstance().cacheUsers(new UserBean(username, password, System.currentTimeMillis(), appid));
    }

    @JavascriptInterface
    public void saveSdkUser(String username, String password, String appid) {
        Debugger.e("saveSdkUser");
        Debugger.e("username：" + username);
        Debugger.e("appid：" + appid);
        // Same as the two-argument form, except the page supplies the appid instead of SDKModel.
        CacheManager.getInstance().cacheUsers(new UserBean(username, password, System.currentTimeMillis(), appid));
    }

    @JavascriptInterface
    public String getSdkUser() {
        // Filters by the current SDK appid and delegates the rest of the work.
        String appid = SDKModel.getInstance().getSDKInfo().getAppid();
        return getSdkUser(appid);
    }

    /**
     * Not annotated, so the page cannot call it directly. Returns "" when the cache is null or
     * empty. It returns "[]" when the cache has users but none match the appid.
     */
    public String getSdkUser(String appid) {
        List<UserBean> userBeanList = CacheManager.getInstance().getCacheUsers();
        String usersJson = "";
        if (userBeanList != null && userBeanList.size() != 0) {
            List<UserBean> newUserBeanList = new ArrayList<>();
            // A null or empty appid means no filter, and every cached user is returned.
            if (!TextUtils.isEmpty(appid)) {
                for (UserBean userBean : userBeanList) {
                    if (appid.equals(userBean.getAppId())) {
                        newUserBeanList.add(userBean);
                    }
                }
            } else {
                newUserBeanList.addAll(userBeanList);
            }

            // Logs the full cached list, including users left out by the filter.
            for (UserBean userBean : userBeanList) {
                Debugger.e("userBean = " + userBean.toString());
            }

            Collections.sort(newUserBeanList, new Comparator<UserBean>() {
                @Override
                public int compare(UserBean bean1, UserBean bean2) {
                    // Sorts newest first. For example, entries for appid "5" added at 100 and 200
                    // come out as 200 then 100. Long.compare avoids the overflow that subtracting
                    // two long values and casting to int could cause.
                    return Long.compare(bean2.getAddTime(), bean1.getAddTime());
                }
            });
            usersJson = transformSdkUserData(newUserBeanList);
        }
        return usersJson;
    }

    /**
     * Builds the JSON array by hand. JSONObject.quote escapes each value and wraps it in quotes.
     * For example, one user gives [{"username":"a","password":"p","appid":"1"}]. A null list gives
     * "".
     */
    private String transformSdkUserData(List<UserBean> userBeanList) {
        StringBuilder sb = new StringBuilder();
        if (userBeanList != null) {
            sb.append("[");
            for (UserBean userBean : userBeanList) {
                sb.append("{");
                sb.append("\"username\":" + JSONObject.quote(userBean.getUsername()) + ",\"password\":" + JSONObject.quote(userBean.getPassword()) + ",\"appid\":" + JSONObject.quote(userBean.getAppId()));
                sb.append("}");
                sb.append(",");
            }
            // 去掉最后一个逗号，列表为空时没有逗号
            if (!userBeanList.isEmpty()) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("]");
        }
        return sb.toString();
    }

    @JavascriptInterface
    public void delSdkUser(String username) {
        Debugger.e("delSdkUser:" + username);
        // The removal rule for the given username is left to CacheManager.
        CacheManager.getInstance().deleteUser(username);
    }

    @JavascriptInterface
    public void setSdkData(String mobile, String auth) {
        Debugger.e("setSdkData\nmobile:" + mobile);
        // Writes the two values that getSdkData later reads back and signs.
        SPUtils spUtils = new SPUtils(mActivity, spName);
        spUtils.putString("mobile", mobile);
        spUtils.putString("auth", auth);

    }

    @JavascriptInterface
    public void copyTxt(String text) {
        Debugger.e("copyTxt :" + text);
        // The system service is a subclass of android.text.ClipboardManager, so this cast to the
        // older API works.
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(text);
        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * 一键登录
     */
    @JavascriptInterface
    public void autoLogin(String phoneNumber, String auth) {
    }


    @JavascriptInterface
    public void screenShot() {
        Debugger.e("screenShot");
        // Creates the helper once and reuses it for later screenshots.
        if (null == screenshot) {
            screenshot = new GlobalScreenShot(mActivity);
        }
        // Captures the Activity's whole decor view. The completion Runnable does nothing.
        screenshot.takeScreenshot(mActivity, mActivity.getWindow().getDecorView(), new Runnable() {
            @Override
            public void run() {
            }
        }, true, true);
    }

    /**
     * 跳转到其他app的指定Activity
     */
    @JavascriptInterface
    public void jumpOtherApp(String packageName, String activityName) {
        // An explicit component intent: the page names both the target package and the Activity
        // class.
        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void closeFloatWindow() {
        // Uses the application context, which matches the instance that initFloatView creates.
        FloatWindowManager.getInstance(mActivity.getApplicationContext()).destroyFloat();
    }

    @JavascriptInterface
    public void goBackGame() {
        // Finishes without setResult, so the caller receives Android's default cancelled result
        // with no data.
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void qqOnline(String qq) {
        Debugger.e("qqOnline  qq:" + qq);
        // Checks the installed package before sending the chat intent; session shows its own toast
        // if the intent fails.
        if (isQQAvailable(mActivity)) {
            session(qq);
        } else {
            Toast.makeText(mActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param zone 仅用于日志
     * @param key  加入QQ群用的key
     */
    @JavascriptInterface
    public void qqZone(String zone, String key) {
        Debugger.e("qqZone  zone:" + zone + "----key" + key);
        if (isQQAvailable(mActivity)) {
            joinQQGroup(key);
        } else {
            Toast.makeText(mActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void telCall(String phone) {
        Debugger.e("telCall  phone:" + phone);
        // ACTION_DIAL only opens the dialer with the number filled in. It places no call, so it
        // needs no call permission.
        dial(mActivity, phone);
    }

    /**
     * Variant used from the float window. Unlike aliPay, it runs without checking for a callback.
     */
    @JavascriptInterface
    public void buoyAlipay(final String json) {
        Debugger.e("buoyAlipay");
        Debugger.e("json:" + json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String message = jsonObject.optString("msg");
                    // A cancel or any other non-ok state gives no callback and leaves the page
                    // open. Only parse errors report and close it.
                    String state = jsonObject.optString("state");
                    if ("ok".equals(state) && null != data) {
                        doAliPay(data);
                    } else if ("cancel".equals(state)) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        callback.onPay(false, "数据解析错误");
                    }
                    exitH5Activity(json, H5WebActivity.resultCode_pay);
                }
            }
        });
    }


    @JavascriptInterface
    public void buoyWxPay(final String json) {
        Debugger.e("buoyWxPay");
        Debugger.e("json:" + json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String state = jsonObject.optString("state");
                    String message = jsonObject.optString("msg");
                    // Acts only on "ok" with data. Other states and parse errors produce no
                    // callback and leave the page open.
                    if ("ok".equals(state) && null != data) {
                        wechatPay(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        // Hands any URI to whichever app handles ACTION_VIEW for it, in a new task.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        mActivity.startActivity(intent);
    }


    /**
     * setResult must come before finish() so the caller receives the JSON under "callback_data" in
     * onActivityResult.
     */
    private void exitH5Activity(String json, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("callback_data", json);
        mActivity.setResult(resultCode, intent);
        mActivity.finish();
    }


    @JavascriptInterface
    public void toast(String content) {
        // Falls back to a log line if no Activity is held.
        if (null != mActivity) {
            Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, "Toast failed , because mActivity is null!");
        }
    }

    @JavascriptInterface
    public void logout() {
        Log.e("LOGOUT", "xxxxLogOut");
        // Removes the float window and closes the page with result code 1 and empty data. The
        // callback is still notified afterwards, because finish() does not return early.
        FloatWindowManager.getInstance(mActivity).destroyFloat();
        exitH5Activity("", 1);

        SY277Callback callback = SY277SDK.getInstance().getCallback();
        if (callback != null) {
            callback.onUserLogout();
        }
    }

    @JavascriptInterface
    public void loadUrl(String url) {
        Debugger.e("---JSInterFace---", "loadUrl : " + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is needed when starting an Activity from the application context
        // rather than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.getApplicationContext().startActivity(intent);
    }

    @JavascriptInterface
    public void loadLocalUrl(String url, int isShowHeader) {
        Debugger.e("---JSInterFace---", "loadUrl : " + url);
        // Opens the URL inside the SDK's own HomeWebActivity; isShowHeader is passed on unchanged.
        HomeWebActivity.goToWebActivity(mActivity, url, isShowHeader);
    }

    @JavascriptInterface
    public String getDeviceIdA() {
        return DeviceUtils.getsID(mActivity);
    }

    @JavascriptInterface
    public int isAppInstall() {
        // Returns 1 as soon as any listed package is installed, and 0 otherwise, including for an
        // empty list. This list comes from getAppPackages, while openApp uses getApp_package_list.
        ArrayList<String> list = SDKModel.getInstance().getSDKInfo().getAppPackages();
        for (String packageName : list
        ) {
            if (AppsUtils.isInstallApp(mActivity, packageName)) {
                return 1;
            }
        }
        return 0;
    }

    @JavascriptInterface
    public void openApp(String json) {
        List<String> appPackageList = SDKModel.getInstance().getSDKInfo().getApp_package_list();
        final String appName = SDKModel.getInstance().getSDKInfo().getApp_name();
        final String appIcon = SDKModel.getInstance().getSDKInfo().getApp_icon();
        final String appDownloadUrl = SDKModel.getInstance().getSDKInfo().getApp_url();
        Debugger.e("---JSInterFace---", "openApp-JSON : " + json);
        // Checks packages in list order and launches the first installed one with the page's JSON.
        // If the list is null or nothing is installed, it shows the download dialog.
        if (appPackageList != null) {
            for (String appPackage : appPackageList) {
                if (AppsUtils.isInstallApp(mActivity, appPackage)) {
                    AppsUtils.toApp(mActivity, json, appPackage);
                    return;
                }
            }
        }
        showDownloadApp("您未安装APP，无法正常启动。请先下载安装", appName, appIcon, appDownloadUrl);
    }

    private void showDownloadApp(String tipMessage, final String fileName, final String icon, final String url) {
        // The layout and view ids are looked up by name through MResource at run time. The dialog
        // is 320dp wide, its height wraps the content, and it is centred.
        final CommonDialog dialog = new CommonDialog(mActivity, LayoutInflater.from(mActivity).inflate(MResource.getResourceId(mActivity, "layout", "yqsdk_dialog_no_app"), null), SizeUtils.dp2px(mActivity, 320.0F), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        TextView tvTipsMessage = dialog.findViewById(MResource.getResourceId(mActivity, "id", "tv_tips_message"));
        if (tvTipsMessage != null) {
            // The leading spaces indent the first line of the tip text.
            tvTipsMessage.setText("         " + tipMessage);
        }
        dialog.findViewById(MResource.getResourceId(mActivity, "id", "btnCancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(MResource.getResourceId(mActivity, "id", "btnDownload")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Log.e("OPENAPP", fileName + "---" + icon + "---" + url);
                // The arguments are passed as name, icon, URL, matching download's signature.
                download(fileName, icon, url);
            }
        });
        // The back key and outside taps cannot close the dialog, so one of the two buttons must be
        // pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    @JavascriptInterface
    public void download(String fileName, String icon, String url) {
        // Note the order change: fileDownload takes the URL before the name and icon.
        SY277SDK.getInstance().fileDownload(mActivity, url, fileName, icon);
    }

    @JavascriptInterface
    public int isFloatShow() {
        // Returns 1 when the float is shown and 2 when it is not, never 0.
        return FloatWindowManager.getInstance(mActivity.getApplicationContext()).isFloat() ? 1 : 2;
    }

    @JavascriptInterface
    public void registerSuccess() {
        Debugger.d("registerSuccess");
        // Errors from the statistics agency are swallowed so the page's call never fails.
        try {
            SdkStatisticsAgency.getInstance().setStatisticsRegister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void wechatPay(JSONObject jsonObject) {
        // The order of checks matters. First, if the main app is missing, only a toast is shown.
        // Next, if parsing gives null, nothing happens. Then the plugin is checked against its
        // minimum version. If it is present, payment starts with out_trade_no and wx_url.
        // Otherwise the plugin's download dialog is shown.
        WechatPay wechatPay = WechatPay.parse(jsonObject);
        if (!isWeixinAvailable(mActivity)) {
            Toast.makeText(mActivity, "您还未安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
        } else if (null != wechatPay) {
            if (isAppAvailable(mActivity, wechatPay.getWxPlugInPackageName(), wechatPay.getWxPlugInVersionCode())) {
                Sy277WeChatMethod.getMethod().startPay(mActivity, wechatPay.getWxPlugInPackageName(), wechatPay.getOut_trade_no(), wechatPay.getWx_url());
            } else {
                showDownloadApp("检测您未安装最新版微信支付安全插件，请先下载！", wechatPay.getWx_plug_name(), wechatPay.getWx_plug_icon(), wechatPay.getWx_plug_url());
            }
        }
    }

    /**
     * 判断微信是否安装
     */
    public boolean isWeixinAvailable(Context context) {
        return isAppAvailable(context, "com.tencent.mm");
    }

    /**
     * 判断QQ是否安装
     */
    public boolean isQQAvailable(Context context) {
        return isAppAvailable(context, "com.tencent.mobileqq");
    }

    /**
     * 判断该包名对应的APP是否安装
     */
    public boolean isAppAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for basic package info only. The whole installed list is scanned for an
        // exact name match.
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    //packageName对应的app已安装且版本号不小于targetVersionCode时返回true，否则返回false
    public boolean isAppAvailable(Context context, String packageName, int targetVersionCode) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                // Reads the older int versionCode field.
                int versionCode = packageInfo.versionCode;
                if (packageInfo.packageName.equals(packageName)) {
                    Log.e(TAG, "packageName = " + packageName);
                    Log.i(TAG, "本地包versionCode = " + versionCode);
                    Log.i(TAG, "线上包versionCode = " + targetVersionCode);
                    // For example, a minimum of 100 against an installed 120 gives true, and
                    // against 90 gives false.
                    return targetVersionCode <= versionCode;
                }
            }
        }
        return false;
    }

    public void initFloatView(final Activity activity) {
        Debugger.e("initFloatView start");
        // A disabled buoy setting skips all float setup.
        if (!SDKModel.getInstance().getSDKInfo().is_show_buoy()) {
            return;
        }
        SDKInfoBean sdkInfoBean = SDKModel.getInstance().getSDKInfo();
        if (sdkInfoBean == null) return;
        FloatWindowManager floatWindow = FloatWindowManager.getInstance(activity.getApplicationContext());
        // The float window is created only once and reused on later logins.
        if (!floatWindow.isFloat()) {
            floatWindow.createFloat();
        }
        // A remote-icon flag of 1 selects network icons; any other value keeps the built-in local
        // icons.
        floatWindow.setFloatLocal(sdkInfoBean.getBuoy_icon_remote() != 1);
        if (sdkInfoBean.getBuoy_icon_remote() == 1) {
            ImageView imageView = new ImageView(activity);
            if (!TextUtils.isEmpty(sdkInfoBean.getBuoy_icon_left()))
                Picasso.with(SY277SDK.getInstance().getContext()).load(sdkInfoBean.getBuoy_icon_left()).into(imageView);
            if (!TextUtils.isEmpty(sdkInfoBean.getBuoy_icon_right()))
                Picasso.with(SY277SDK.getInstance().getContext()).load(sdkInfoBean.getBuoy_icon_right()).into(imageView);
            // Passes the main, left, right, top and bottom icon URLs to the float window.
            floatWindow.setNetworkIcons(sdkInfoBean.getBuoy_iocn(), sdkInfoBean.getBuoy_icon_left(), sdkInfoBean.getBuoy_icon_right(), sdkInfoBean.getBuoy_icon_top(), sdkInfoBean.getBuoy_icon_bottom());
        }
        Debugger.e("initFloatView end");
    }

    public void doAliPay(JSONObject jsonObject){
        try {
            // A failure to show the dialog is swallowed so that payment still starts.
            if (loadingAlertDialog != null) {
                loadingAlertDialog.show("正在跳转支付宝...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AliPayBean aliPayBean = AliPayBean.parse(jsonObject);
        // "v1" calls pay and "v2" calls payV2, and both report to mHandler. Any other version
        // starts nothing and leaves the loading dialog open until dismiss() is called.
        if ("v1".equals(aliPayBean.getVersion())) {
            AliPayInstance.getInstance(mActivity).pay(aliPayBean.getPay_str(), mHandler);
        } else if ("v2".equals(aliPayBean.getVersion())) {
            AliPayInstance.getInstance(mActivity).payV2(aliPayBean.getPay_str(), mHandler);
        }
    }

    private void handleAlipay(Message msg){
        // Messages 1 and 2 are handled the same way. A result that is neither a String nor a Map
        // leaves resultStatus as "", which ends in the failure branch.
        switch (msg.what) {
            case 1:
            case 2: {
                String resultStatus = "";
                if (msg.obj instanceof String) {
                    Result resultObj = new Result((String) msg.obj);
                    resultStatus = resultObj.resultStatus;
                } else if (msg.obj instanceof Map) {
                    Result resultObj = new Result((Map) msg.obj);
                    resultStatus = resultObj.resultStatus;
                }

                // The code treats "9000" as success. It notifies the game and then closes the page
                // with {"data":"","msg":...,"state":"1"}; the TreeMap sorts the keys
                // alphabetically. The page closes only when a callback is registered.
                if (TextUtils.equals(resultStatus, "9000")) {
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("state", "1");
                    map.put("msg", "支付成功");
                    map.put("data", "");
                    String json = map2Json(map);

                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        callback.onPay(true, "支付成功");
                        doCallback(json, H5WebActivity.resultCode_pay);
                    }

                    // Statistics errors are swallowed so that they cannot undo a success that was
                    // already reported.
                    try {
                        SdkStatisticsAgency.getInstance().setStatisticsPurchase("alipay");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // Status "8000" only shows a toast. The game is not notified and the page
                    // stays open.
                    Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.equals(resultStatus, "6001")) {
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("state", "1099");
                    map.put("msg", "取消支付");
                    map.put("data", "");
                    String json = map2Json(map);
                    // Status "6001" is reported to the game as "pay cancel" and the page stays
                    // open.
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        callback.onPay(false, "pay cancel");
                    }
                } else {
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("state", "-1");
                    map.put("msg", "支付失败");
                    map.put("data", "");
                    String json = map2Json(map);

                    // Any other status is a failure, and the raw status goes into the message. For
                    // example, "4000" ends the message with "resultStatus=4000".
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        callback.onPay(false, "支付失败" + "\n" + "resultStatus=" + resultStatus);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private String map2Json(Map<String, String> map){
        String json = "";
        // Values are inserted without escaping, so they must not contain quotes or backslashes.
        // The substring step removes the trailing comma of the last pair.
        json += "{";
        for (String key : map.keySet()) {
            String value = map.get(key);
            json += "\"" + key + "\":\"" + value + "\",";
        }
        json = json.substring(0, json.length() - 1);
        json += "}";
        return json;
    }

    private void doCallback(String json, int resultCode) {
        // Closes the page with the given result code and JSON.
        exitH5Activity(json, resultCode);
    }

    private void session(String qq) {
        try {
            // Opens a chat with the given account through the app's URI scheme; failure is only
            // shown as a toast.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;//uin是发送过去的qq号码
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }

    }

    private void joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended after an already URL-encoded "k=" inside the nested URL.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    private void call(Context context, String phoneNumber) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }

    public void dial(Context context, String phoneNumber) {
        // Opens the dialer with the number filled in; the user must start the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * Lets the host close the loading dialog if no payment result arrives. Errors while dismissing
     * are swallowed.
     */
    public void dismiss() {
        try {
            if (loadingAlertDialog != null) {
                loadingAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The loading dialog is closed before any result is handled, including results
                // that leave the page open.
                if (loadingAlertDialog != null && loadingAlertDialog.isShowing()) {
                    loadingAlertDialog.dismiss();
                }
                handleAlipay(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}

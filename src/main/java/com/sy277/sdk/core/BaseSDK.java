/*
 * Abstract base for a game SDK. init checks the activity and ids, asks for storage and phone-state
 * permissions, and posts the app id, key, tgid and pf to the init endpoint. On an "ok" reply
 * handleSDKInfo stores the server config in the SDKModel singleton, sets up statistics and marks
 * the SDK initialized. Login, pay, exit and the user center all need that flag and open
 * H5WebActivity with URLs from the stored config; pay and the user center add a signed, Base64
 * data parameter and an RSA-encrypted access_token built from getSignKey and getAESKey. When the
 * server's version code is higher than the installed one, a dialog downloads an APK, and mHandler
 * reports progress and installs the file when done.
 */
package com.sy277.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.callback.StringCallback;
import com.sy277.sdk.encrypt.Base64;
import com.sy277.sdk.encrypt.MD5Utils;
import com.sy277.sdk.encrypt.RSAEncrypt;
import com.sy277.sdk.encrypt.RSAUtil;
import com.sy277.sdk.log.Debugger;
import com.sy277.sdk.log.LogLevel;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.GameDataParams;
import com.sy277.sdk.model.PayParams;
import com.sy277.sdk.model.SDKInfoBean;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.model.SDKUserInfoBean;
import com.sy277.sdk.net.OkHttpHelper;
import com.sy277.sdk.permission.PermissionUtil;
import com.sy277.sdk.tracker.SdkStatisticsAgency;
import com.sy277.sdk.ui.CircleTransform;
import com.sy277.sdk.ui.CommonDialog;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.NumberProgressView;
import com.sy277.sdk.utils.ApkUtils;
import com.sy277.sdk.utils.AppsUtils;
import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.ManifestHelper;
import com.sy277.sdk.utils.NetworkUtils;
import com.sy277.sdk.utils.PermissionUtils;
import com.sy277.sdk.utils.PhoneUtils;
import com.sy277.sdk.utils.SdkUtils;
import com.sy277.sdk.utils.SizeUtils;
import com.sy277.sdk.utils.ThreadUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the sign key, AES key, platform tag and support info. Everything else is
 * shared here, including the init flag kept in SDKModel.
 */
public abstract class BaseSDK {
    //渠道标识
    public static final String PLATFORM_YOUQU = "277sy";

    public SY277Callback getCallback() {
        return mCallback;
    }

    /**
     * Register before calling init: each onInit path checks mCallback for null when it runs, and
     * skips the callback silently when none is set.
     */
    public void registerCallback(SY277Callback callback) {
        this.mCallback = callback;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Returned by getSdkVersion and copied into SDKModel by doInit before the init request goes
     * out.
     */
    private String sdkVersion = "v9.0";
    /**
     * Configures the shared Debugger. FULL prints everything this class logs with Debugger.e and
     * d, and NONE silences it; each line carries one method frame and no thread info.
     */
    public void setDebug(boolean isDebug) {
        Debugger.init()
                .hideThreadInfo()
                .setMethodCount(1)
                .setLogLevel(isDebug ? LogLevel.FULL : LogLevel.NONE);
    }

    //是否是使用小窗口来显示日志
    public boolean isFloatWindowLog;
    public void setFloatWindowLogger(boolean b) {
        isFloatWindowLog = b;
    }

    public boolean isFloatWindowLogger() {
        return isFloatWindowLog;
    }

    private SY277Callback mCallback = null;

    /**
     * Assigned only after init has found all three non-empty. doInit sends appId and appKey, and
     * handleSDKInfo copies appId into SDKModel.
     */
    private String appId, gameId, appKey;

    /**
     * Kept from init onward for the permission dialog, the update dialog, APK install and
     * getContext, so it is null until init gets a non-null activity.
     */
    private Activity gameActivity ;

    //初始化方法
    public void init(Activity activity, String AppId, String GameId, String AppKey) {
        //参数为空
        if (null == activity) {
            // Without an activity there is nothing to show dialogs or ask permissions on, so init
            // reports failure through ThreadUtils.runOnUiThread and stops.
            if (mCallback != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }
        // The activity is kept even if a later id check fails. readApkComment runs here, before
        // doInit reads tgid and pf through SdkUtils.
        gameActivity = activity;
        SdkUtils.readApkComment(gameActivity);
        // The three id checks share one message. An empty or null AppId, GameId or AppKey stops
        // init before any of the three fields is assigned.
        if (TextUtils.isEmpty(AppId)) {
            if (mCallback != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }
        if (TextUtils.isEmpty(GameId)) {
            if (mCallback != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }
        if (TextUtils.isEmpty(AppKey)) {
            if (mCallback != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }
        appId = AppId;
        gameId = GameId;
        appKey = AppKey;
        // Resets the base URL to the first host on every init call; goToUserCenter later puts this
        // value in front of the buoy path.
        Constant.HTTP_URL = Constant.HTTP_URLS[0];
        //检查必要的权限并且 初始化sdk
        PermissionUtils.init(gameActivity);
        // PermissionUtils gets the activity before initPermission, because its later calls, such
        // as launchAppDetailsSettings, take no context.
        PhoneUtils.init(gameActivity); //初始化手机工具类
        initPermission();
        // When all three permissions are already granted, initPermission asks for nothing and
        // startup begins here; otherwise initSDKApi runs from the permission callback.
        if (PermissionUtils.isGranted(permissions)) {
            initSDKApi();
        }
    }

    /**
     * 动态权限申请
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    //获取权限
    private void initPermission() {

        // Asks only when at least one of the three is missing. Both result branches go on to
        // initSDKApi, so a denial does not stop the flow here; initSDKApi reports it instead.
        if (!PermissionUtils.isGranted(permissions)) {
            PermissionUtils.permission(permissions)
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                            // The rationale step shows nothing of its own and answers with
                            // again(true) at once.
                            shouldRequest.again(true);
                        }
                    }).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    initSDKApi();
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever,
                                     List<String> permissionsDenied) {
                    // The button only opens the app's settings screen. initSDKApi runs right after
                    // show() and does not wait for the user.
                    new AlertDialog.Builder(gameActivity).setTitle("友情提醒").setMessage("启奏陛下，奴才由于需要构建更便捷的账户系统，更优质的用户体验，请先允许所需权限。我们的职责是保护每个用户的隐私。").
                            setPositiveButton("朕知道啦", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionUtils.launchAppDetailsSettings();
                                }
                            }).create().show();
                    // On API 23+ with a targetSdkVersion of 23+, this ends in onInit(false) that
                    // lists each denied permission; for example, a missing READ_PHONE_STATE gives
                    // the line 权限android.permission.READ_PHONE_STATE申请失败.
                    initSDKApi();
                }
            }).request();
        }
    }

    //初始化SDK
    private void initSDKApi() {
        // Blocks a second init. Only a successful handleSDKInfo sets the flag, so after a failed
        // init the caller can call init again.
        if (checkInit()) {
            Debugger.e("SDK已经初始化了");
            return;
        }
        if (!NetworkUtils.isAvailable(gameActivity)) {
            Debugger.e("网络不可用。");
            if (mCallback != null) {
                // No network means no request is made; the game gets onInit(false) on the UI
                // thread.
                ThreadUtils.runOnUiThread(() -> mCallback.onInit(false, "网络不可用。"));
            }
            return;
        }
        // 在android 6.0以上,targetSdkVersion[23,+) 判断权限(注意此处一定要是敏感权限)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // api<23时不做任何处理(直接default case)
            int target = gameActivity.getApplicationInfo().
                    targetSdkVersion;// 获取应用的targetAPI版本
            // Grants are checked only when the device runs API 23+ and the app also targets 23+.
            // In every other case doInit runs whatever the grants are.
            if (target >= Build.VERSION_CODES.M) { // 如果targetVersion是23+走正常流程(default case)
                String[] deniedPermissions = PermissionUtil.getDeniedPermissions(gameActivity, permissions);
                if (deniedPermissions != null && deniedPermissions.length > 0) {
                    final StringBuilder errorMsg = new StringBuilder();
                    // Each denied permission adds its own line, so the callback message lists them
                    // all.
                    for (int i = 0; i < deniedPermissions.length; i++) {
                        errorMsg.append("权限" + deniedPermissions[i] + "申请失败").append("\n");
                    }
                    //设置回调
                    if (mCallback != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onInit(false, errorMsg.toString());
                            }
                        });
                    }
                    return;
                }
            }
        }

        doInit();
    }

    //初始化sdk请求接口
    private void doInit() {

        // Values SdkUtils gathered when init called readApkComment; both go out as plain form
        // fields.
        String tgid = SdkUtils.getTgid();
        String pf = SdkUtils.getPf();


        // TreeMap keeps the form fields in ascending key order: appid, appkey, client_type, pf,
        // tgid.
        TreeMap<String, String> map = new TreeMap<>();

        // These SDKModel values are set before the request so that signing code can read them.
        // handleSDKInfo may later swap the platform tag for the server's user_share.
        SDKModel.getInstance().setSdkPlatformTag(getSDKTag());
        SDKModel.getInstance().setSdkVersion(getSdkVersion());
        SDKModel.getInstance().setSignKey(getSignKey());

        map.put("client_type", "1");
        map.put("pf", pf);
        map.put("appid", appId);
        map.put("tgid", tgid);
        map.put("appkey", appKey);
        OkHttpHelper.getInstance().doPost(Constant.INIT, map, new StringCallback() {

            @Override
            public void onResult(String result) {

                // An empty result is the only failure handled here; any non-empty body goes to
                // handleSDKInfo to be parsed.
                if (TextUtils.isEmpty(result)) {
                    if (mCallback != null) {
                        ThreadUtils.runOnUiThread(() -> mCallback.onInit(false, "网络请求失败"));
                    }
                    return;
                }
                handleSDKInfo(result);


            }
        });
    }
    /**
     * A null data field or a state other than "ok" gives onInit(false, msg), and malformed JSON
     * gives onInit(false, 服务器数据异常). Only the ok path stores the config and marks the SDK
     * initialized.
     */
    private void handleSDKInfo(final String response) {
        Debugger.e("response:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            final String state = jsonObject.optString("state");
            final String message = jsonObject.optString("msg");

            // isNull is true both when data is missing and when it is JSON null, so both cases
            // report the server's msg.
            boolean isNull = jsonObject.isNull("data");
            if (isNull) {
                Debugger.e("data = null");
                if (mCallback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onInit(false, message);
                        }
                    });
                }
                return;
            }
            // The result is thrown away, but getJSONObject throws JSONException when data is not
            // an object, which sends such replies to the 服务器数据异常 branch.
            jsonObject.getJSONObject("data");


            if ("ok".equals(state)) {
                SDKModel.getInstance().setAppid(appId);
                // The whole response is stored. getSDKInfo then supplies the login, pay, close and
                // buoy URLs and the gameid used by the other methods.
                SDKModel.getInstance().setSDKInfo(response);

                SDKInfoBean sdkInfoBean = SDKModel.getInstance().getSDKInfo();
                AppsUtils.AppInfo appInfo = AppsUtils.getAppInfo(gameActivity);
                int versionCode = appInfo.getVersionCode();
                // File name for the update download, built from the installed app: name Demo with
                // versionName 1.0 gives Demov1.0.apk.
                String appName = appInfo.getName()+"v"+appInfo.getVersionName()+".apk";
                String down_url = sdkInfoBean.getDown_url();
                Debugger.e("down_url:" + down_url);
                Debugger.e("versionCode:" + versionCode);
                Debugger.e("Andsvscode:" + sdkInfoBean.getAndsvscode());

                // A server andsvscode of 5 against an installed versionCode of 4 opens the dialog;
                // an equal or lower code skips it. The empty icon argument makes the download
                // dialog show the installed app's icon and end the process on cancel.
                if (sdkInfoBean.getAndsvscode() > versionCode) {
                    ThreadUtils.runOnUiThread(() -> showDownloadTipsDialog(gameActivity, down_url, appName, "" ));
                }


                // Both stay empty when the server sends no plug object, and then setSettingStat
                // skips the TeaAgent config.
                String touTiaoAppName = "", touTiaoAppID = "";
                SDKInfoBean.TouTiaoPlug touTiaoPlug = sdkInfoBean.getTouTiaoPlug();
                if (null != touTiaoPlug) {
                    touTiaoAppName = touTiaoPlug.getToutiao_app_name() ;//获取头条appName
                    touTiaoAppID = String.valueOf(touTiaoPlug.getToutiao_app_id());//获取头条 appID
                }

                SDKInfoBean.UmengPlug umengPlug = sdkInfoBean.getUmengPlug();
                String uMengAppKey = "";//获取友盟 AppKey
                if (null != umengPlug) {
                    uMengAppKey = umengPlug.getuMengAppKey();
                }

                //接入给 原生的两个数据统计
                setSettingStat(gameActivity, uMengAppKey, touTiaoAppID, touTiaoAppName);
                // A non-empty user_share replaces the tag doInit took from getSDKTag.
                String sdkTag = sdkInfoBean.getUser_share();
                if (!TextUtils.isEmpty(sdkTag)){
                    SDKModel.getInstance().setSdkPlatformTag(sdkTag);
                }


                // Set last, after the statistics setup, so checkInit stays false until the whole
                // ok path has run. login, pay, exit, goToUserCenter and reFreshGameData all check
                // it.
                SDKModel.getInstance().setIsInit(true);
                if (mCallback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onInit(true, "init success");
                        }
                    });
                }
            } else {
                if (mCallback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onInit(false, message);
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (mCallback != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onInit(false, "服务器数据异常");
                    }
                });
            }
            Debugger.e("JSONException:" + e.getMessage());
        }
    }

    /**
     * Passed to H5WebActivity by login only.
     */
    public abstract String getKefuInfo();

    /**
     * Key given to OkHttpHelper when pay and the user center build their data, and stored in
     * SDKModel by doInit.
     */
    public abstract String getSignKey();

    /**
     * First platform tag stored by doInit; a non-empty user_share from the server replaces it.
     */
    public abstract String getSDKTag();

    public abstract String getPf();

    /**
     * AES密钥
     */
    public abstract String getAESKey();

    //登录
    public void login(Activity activity) {

        // Unlike pay, login checks the network before the init flag. Only the network case shows a
        // toast; an uninitialized SDK just logs.
        if (!NetworkUtils.isAvailable(activity)) {
            Debugger.e("网络不可用。");
            Toast.makeText(activity, "网络不可用，请连接网络后再试。", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkInit()) {
            Debugger.e("SDK还未初始化");
            return;
        }
        String loginUrl = SDKModel.getInstance().getSDKInfo().getLogin_url();
        Debugger.e("login_url:" + loginUrl);
        // Login itself happens in the web page; this method returns as soon as the activity is
        // launched.
        H5WebActivity.goToWebActivity(activity, loginUrl, 2,getKefuInfo());

    }

    //支付
    public void pay(Activity activity, PayParams params) {
        if (!checkInit()) {
            Debugger.e("SDK还未初始化");
            return;
        }

        if (!NetworkUtils.isAvailable(activity)) {
            Debugger.e("网络不可用。");
            Toast.makeText(activity, "网络不可用，请连接网络后再试。", Toast.LENGTH_SHORT).show();
            return;
        }

        // gameid comes from the server config and pid from SDKModel, not from PayParams. Both must
        // parse as integers of at least 1 further down.
        String gameid = SDKModel.getInstance().getSDKInfo().getGameid();

        String pid = String.valueOf(SDKModel.getInstance().getPid());
        // Seconds since the epoch as a string: 1234567890123 ms becomes 1234567890.
        String time = System.currentTimeMillis() / 1000 + "";

        String username = params.getUsername();

        String token = params.getToken();

        String amount = params.getAmount() + "";
        String extendsinfo = params.getExtendsinfo();
        String servername = params.getServername();
        String role_id = params.getRole_id();
        String role_name = params.getRole_name();
        String product_name = params.getProduct_name();
        String out_trade_no = params.getOut_trade_no();

        // An empty extendsinfo is sent as "1" instead of being rejected. The other text fields are
        // required, and each missing one shows its own toast.
        if (TextUtils.isEmpty(extendsinfo)) {
            extendsinfo = "1";
        }
        if (TextUtils.isEmpty(servername)) {
            Debugger.e("servername必填");
            Toast.makeText(activity, "servername必填", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(username)) {
            Debugger.e("username必填");
            Toast.makeText(activity, "username必填", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(token)) {
            Debugger.e("token必填");
            Toast.makeText(activity, "token必填", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(product_name)) {
            Debugger.e("product_name必填");
            Toast.makeText(activity, "product_name必填", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(out_trade_no)) {
            Debugger.e("out_trade_no必填");
            Toast.makeText(activity, "out_trade_no必填", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Integer.valueOf(gameid) < 1) {
            Debugger.e("初始化gameid参数错误");
            Toast.makeText(activity, "初始化gameid参数错误", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Integer.valueOf(pid) < 1) {
            Debugger.e("初始化pid参数错误");
            Toast.makeText(activity, "初始化pid参数错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // At least one of role_id and role_name must be non-empty; the empty one is still put into
        // the signed map.
        if (TextUtils.isEmpty(role_id) && TextUtils.isEmpty(role_name)) {
            Debugger.e("role_name 和 role_id 必填一个");
            Toast.makeText(activity, "支付失败-参数错误。", Toast.LENGTH_SHORT).show();
            return;
        }

        // TreeMap fixes the signed payload in ascending key order, whatever the insertion order.
        TreeMap<String, String> mapSign = new TreeMap<>();
        mapSign.put("amount", amount);
        mapSign.put("extendsinfo", extendsinfo);
        mapSign.put("gameid", gameid);
        mapSign.put("pid", pid);
        mapSign.put("product_name", product_name);
        mapSign.put("role_id", role_id);
        mapSign.put("role_name", role_name);
        mapSign.put("servername", servername);
        mapSign.put("time", time);
        mapSign.put("token", token);
        mapSign.put("username", username);
        // oldtgid is read from the APK itself through getTgidFromApk.
        mapSign.put("oldtgid", SdkUtils.getTgidFromApk(activity));
        mapSign.put("out_trade_no", out_trade_no);
        try {


            // The signed payload is Base64-encoded and appended to pay_url as data. The AES key
            // from the subclass is RSA-encrypted with RSAEncrypt.pub and Base64-encoded as
            // access_token.
            String data = OkHttpHelper.getInstance().encryptPayData(mapSign, getSignKey());
            String dataBase64 = new String(Base64.encodeBase64(data.getBytes()));
            // 加密 accessToken

            String accessToken = RSAUtil.encryptByPublic(getAESKey(), RSAEncrypt.pub);
            String accessTokenBase64 = new String(Base64.encodeBase64(accessToken.getBytes()));
            String pay_url = SDKModel.getInstance().getSDKInfo().getPay_url() + "?data=" + dataBase64 + "&access_token=" + accessTokenBase64;
            Debugger.e("pay_url:" + pay_url);
            H5WebActivity.goToWebActivity(activity, pay_url, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Debugger.e("pay error :" + e.getMessage());
        }

    }


    //支付测试
    public void payTest(Map<String, String> map) {

        // Builds the URL-encoded key=value string in the map's iteration order and logs it with
        // its MD5; nothing is sent anywhere.
        String sign = mapAndString(map);
        Debugger.e("sign:" + sign);
        String md5 = MD5Utils.encode(sign);
        Debugger.e("MD5(sign):" + md5);

        String plainTextData = mapAndString(map);
        Debugger.e("plainTextData:" + plainTextData);


    }

    //退出
    public void exit(Activity activity, int orientation) {
        // Without a network the activity finishes and killProcess ends the current process, so the
        // exit page opens only when a network is available.
        if (!NetworkUtils.isAvailable(activity)) {
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());

        }
        // Calling exit on an uninitialized SDK only logs, and the app keeps running.
        if (!checkInit()) {
            Debugger.e("SDK还未初始化");
            return;
        }

        String tgid = SdkUtils.getTgid(activity);

        String gameid = SDKModel.getInstance().getSDKInfo().getGameid();

        // Query values are joined without encoding: gameid 12 and tgid abc give
        // close_url?gameid=12&tgid=abc.
        String exit_url = SDKModel.getInstance().getSDKInfo().getClose_url() + "?gameid=" + gameid + "&tgid=" + tgid;

        Debugger.e("exit_url:" + exit_url);

        // orientation goes straight to H5WebActivity; -1 and null are the fixed remaining
        // arguments.
        H5WebActivity.goToWebActivity(activity, exit_url, orientation, -1, null);

    }

    /**
     * Empty public hooks that subclasses can override.
     */
    public void logStartTime() {}
    public void exitStartTime() {}

    /**
     * 版本更新提示 Dialog
     * 1.普通模式就是显示dialog 点击更新 下载文件
     */
    private CommonDialog commonDialog;

    /**
     * The dialog is built once and then reused. Later calls show the same dialog, whose update
     * button still downloads the URL and file name from the first call. Back and outside touches
     * cannot close it.
     */
    public void showDownloadTipsDialog(final Context context, final String down_url, final String fileName, final String icon) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(context, LayoutInflater.from(context).inflate(MResource.getResourceId(context,
                    "layout", "yqsdk_layout_dialog_download_tips"), null),
                    SizeUtils.dp2px(context, 320), WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.setCancelable(false);
            commonDialog.findViewById(MResource.getResourceId(context,"id","tvUpdate")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fileDownload(context, down_url, fileName, icon);
                }
            });
        }

        commonDialog.show();
    }

    /**
     * 文件下载
     */
    public void fileDownload(final Context mContext, final String urlPath, String path, String mApkIcon) {
        // Adds .apk when it is missing, so game becomes game.apk. This runs before the empty-URL
        // check and needs a non-null path.
        if (!path.endsWith(".apk")) {
            path += ".apk";
        }
        if (TextUtils.isEmpty(urlPath)) {
            return;
        }
        // Kept so that mHandler's completion message can find the file in CacheManager's APK
        // directory.
        filename = path;
        // The download reports through messages to mHandler. The dialog that shows the progress is
        // built afterwards by a post to that same handler.
        OkHttpHelper.getInstance().download(urlPath, mHandler, path);
        final String finalPath = path;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The shown name drops .apk; replace removes every occurrence, so Demov1.0.apk
                // shows as Demov1.0.
                initDownloadDialog(mContext, urlPath, finalPath.replace(".apk", ""), mApkIcon);
            }
        });

    }


    /**
     * Views of the current download dialog. initDownloadDialog reassigns them on each call, and
     * mHandler updates progressBar and tvProgress.
     */
    ImageView ivIcon;
    Button btnCancel;
    TextView tvName;
    NumberProgressView tvProgress;
    Button btnConfirm;
    ProgressBar progressBar;

    //下载弹框
    CommonDialog downloadDialog;

    /**
     * Builds and shows a new download dialog on every call, replacing downloadDialog.
     */
    private void initDownloadDialog(final Context mContext, final String urlPath, String path, final String mApkIcon) {
        View view = LayoutInflater.from(mContext).inflate(MResource.getResourceId(mContext, "layout", "yqsdk_layout_download"), null);
        ivIcon = view.findViewById(MResource.getResourceId(mContext, "id", "ivIcon"));
        btnCancel = view.findViewById(MResource.getResourceId(mContext, "id", "btnCancel"));
        tvName = view.findViewById(MResource.getResourceId(mContext, "id", "tvName"));
        btnConfirm = view.findViewById(MResource.getResourceId(mContext, "id", "btnDownload"));
        progressBar = view.findViewById(MResource.getResourceId(mContext, "id", "progress_bar"));
        tvProgress = view.findViewById(MResource.getResourceId(mContext, "id", "tv_progress"));
        // With an icon URL, the dialog shows the name from the path and a circular icon loaded by
        // Picasso. Without one, it uses the installed app's own name and icon.
        if (null != mApkIcon && !mApkIcon.isEmpty()) {
            Picasso.with(gameActivity)
                    .load(mApkIcon)
                    .transform(new CircleTransform())
                    .into(ivIcon);

            tvName.setText(path);
        } else {
            AppsUtils.AppInfo appInfo = AppsUtils.getAppInfo(mContext);
            String appName = appInfo.getName();
            Drawable icon = appInfo.getIcon();
            ivIcon.setImageDrawable(icon);
            tvName.setText(appName);
        }

        downloadDialog = new CommonDialog(mContext, view, SizeUtils.dp2px(mContext, 320), WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                // With no icon, as in the update flow started by handleSDKInfo, cancel ends the
                // process, so the update cannot be skipped.
                if (mApkIcon == null || mApkIcon.isEmpty()) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        // Confirm only closes the dialog. The download started in fileDownload keeps running, and
        // its handler messages still reach the views.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
            }
        });
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();

    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * this object.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // what 0 carries the file size in arg1, what 1 a 0–100 percentage, and what 2
            // completion; any other value only closes the dialog.
            if (msg.what == 0) {
                filesize = msg.arg1;
            } else if (msg.what == 1) {
                final int percentage = msg.arg1;
                progressBar.setMax(100);
                progressBar.setProgress(percentage);
                tvProgress.setProgress(percentage);
            } else if (msg.what == 2) {
                // On completion the file is found by the name saved in fileDownload and passed
                // with the game activity to ApkUtils.install, then the dialog closes.
                String filepath = CacheManager.getInstance().getApkDir().getPath();
                File targetFile = new File(filepath, filename);

                ApkUtils.install(gameActivity, targetFile);
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            } else {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }
        }
    };

    int filesize = 0, currentsize = 0;
    /**
     * Empty until fileDownload sets it; the completion message depends on it.
     */
    String filename = "";

    /**
     * @return 是否已经初始化了
     */
    public boolean checkInit() {
        // Reads the flag that handleSDKInfo sets. The flag lives in the SDKModel singleton, not in
        // this instance.
        return SDKModel.getInstance().isInit();
    }

    /**
     * @param map 把键值对按ASCII码从小到大排序，以“参数=参数值”
     *            的模式用“&”字符拼接成字符串
     * @return 拼接好的字符串
     */
    protected String mapAndString(Map<String, String> map) {
        // Same as the two-argument form with URL encoding turned on.
        return mapAndString(map, true);
    }

    /**
     * @param map 把键值对按ASCII码从小到大排序，以“参数=参数值”
     *            的模式用“&”字符拼接成字符串
     * @return 拼接好的字符串
     */
    protected String mapAndString(Map<String, String> map, boolean isNeedUrlEncode) {

        // Keys come in the map's iteration order, ascending for a TreeMap. Each value is UTF-8
        // URL-encoded when asked, so a="1 2", b="x" gives a=1+2&b=x, and the trailing & is cut off
        // below.
        String s = "";
        for (String key : map.keySet()) {
            String val = "";
            if (isNeedUrlEncode) {
                try {
                    val = URLEncoder.encode(map.get(key), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                val = map.get(key);
            }
            s += key + "=" + val + '&';
        }
        s = s.substring(0, s.length() - 1);
        return s;
    }

    /**
     * Needs both init and a stored user; if either is missing it only logs.
     */
    public void goToUserCenter(Context context) {
        if (!checkInit()) {
            Debugger.e("SDK还未初始化");
            return;
        }
        SDKUserInfoBean sdkUserInfoBean = SDKModel.getInstance().getUserInfo();
        if (sdkUserInfoBean == null) {
            Debugger.e("您还未登录！");
            return;
        }
        String token = sdkUserInfoBean.getToken();
        String username = sdkUserInfoBean.getUsername();

        String gameid = SDKModel.getInstance().getSDKInfo().getGameid();
        String time = System.currentTimeMillis() / 1000 + "";
        TreeMap<String, String> mapSign = new TreeMap<>();
        mapSign.put("token", token);
        mapSign.put("time", time);
        mapSign.put("username", username);
        mapSign.put("gameid", gameid);

        try {

            // The JSON form is built only for the log; the URL uses encryptData on the same sorted
            // map.
            JSONObject jsonObject = new JSONObject(mapSign);
            String jsonString = jsonObject.toString();
            Debugger.e("json-->" + jsonString);

            // Uses encryptData with the same sign key, where pay uses encryptPayData.
            String data = OkHttpHelper.getInstance().encryptData(mapSign, getSignKey());
            String dataBase64 = new String(Base64.encodeBase64(data.getBytes()));
            // 加密 accessToken

            String accessToken = RSAUtil.encryptByPublic(getAESKey(), RSAEncrypt.pub);
            String accessTokenBase64 = new String(Base64.encodeBase64(accessToken.getBytes()));

            // Unlike pay_url, buoy_url is treated as a path and prefixed with Constant.HTTP_URL,
            // the first host set by init.
            String usercenter_url = Constant.HTTP_URL + SDKModel.getInstance().getSDKInfo().getBuoy_url() + "?data=" + dataBase64 + "&access_token=" + accessTokenBase64;
            Debugger.e("usercenter_url:" + usercenter_url);
            H5WebActivity.goToWebActivity(context, usercenter_url, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Debugger.e("floatButton error :" + e.getMessage());
        }
    }


    //   游戏数据上传
    public void reFreshGameData(final Activity activity, GameDataParams gameDataParams) {

        if (!checkInit()) {
            Debugger.e("您还没有初始化。");
            return;
        }

        // A null or invalid GameDataParams returns silently, with no log and no callback.
        if (gameDataParams == null) {
            return;
        }
        if (!gameDataParams.checkGameData()) {
            return;
        }
        Debugger.e(gameDataParams.toString());

        String gameid = SDKModel.getInstance().getSDKInfo().getGameid();  //gameid
        String pid = SDKModel.getInstance().getPid() + "";
        String time = System.currentTimeMillis() / 1000 + "";
        String username = gameDataParams.getUsername();
        String token = gameDataParams.getToken();
        String game_level = gameDataParams.getGame_level() + "";
        String serverid = gameDataParams.getServerid() + "";
        String op = gameDataParams.getOp() + "";
        String servername = gameDataParams.getServername();
        String role_id = gameDataParams.getRole_id() + "";
        String role_name = gameDataParams.getRole_name();

        // The sorted fields are posted as a plain form, without the encryption pay uses.
        TreeMap<String, String> mapSign = new TreeMap<>();
        mapSign.put("client_type", "1");
        mapSign.put("gameid", gameid);
        mapSign.put("game_level", game_level);
        mapSign.put("op", op);
        mapSign.put("pid", pid);
        mapSign.put("role_id", role_id);
        mapSign.put("role_name", role_name);
        mapSign.put("servername", servername);
        mapSign.put("serverid", serverid);
        mapSign.put("token", token);
        mapSign.put("username", username);

        // The reply is parsed but nothing is passed back; success and failure both end silently.
        OkHttpHelper.getInstance().doPost(Constant.REFRESH_GAME_DATA, mapSign, new StringCallback() {
            @Override
            public void onResult(String result) {


                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String state = jsonObject.optString("state");
                    String message = jsonObject.optString("msg");

                    if ("ok".equals(state)) {
                        //成功进入

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Asks ManifestHelper for the manifest activities and discards the list, so any effect happens
     * inside ManifestHelper.
     */
    public void proxyManifestHelper(Context mContext) {
        ManifestHelper manifestHelper = new ManifestHelper(mContext);
        manifestHelper.getManifestActivities();
    }


    /**
     * Configures TeaAgent with the given app name and id and takes the channel from the APK's
     * tgid; exceptions are only printed.
     */
    private void initTouTiaoSDK(Activity activity, String mTouTiaoAppName, int mTouTiaoAppId) {
        try {
            TeaAgent.init(TeaConfigBuilder.create(activity)
                    .setAppName(mTouTiaoAppName)
                    .setChannel(SdkUtils.getTgidFromApk(activity))
                    .setAid(mTouTiaoAppId)
                    .createTeaConfig());

            //开启 Debug 模式，方便定位问题
            TeaAgent.setDebug(true);
            Debugger.d("头条深度转化SDK初始化成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each config is registered only when its values are non-empty, and the agency is initialized
     * in every case.
     */
    private void setSettingStat(Context mContext, String uMengAppKey,
                                String mTouTiaoAppId, String mTouTiaoAppName) {
        //这里是解析出来的值 给第三方统计使用
        if (!TextUtils.isEmpty(uMengAppKey)) {
            SdkStatisticsAgency.getInstance().setUmengConfig(uMengAppKey);
        }
        if (!TextUtils.isEmpty(mTouTiaoAppId) &&
                !TextUtils.isEmpty(mTouTiaoAppName)) {
            // parseInt needs a numeric id string such as "123456"; handleSDKInfo produced it with
            // String.valueOf.
            SdkStatisticsAgency.getInstance().setTeaAgentConfig(mTouTiaoAppName, Integer.parseInt(mTouTiaoAppId));
        }
        SdkStatisticsAgency.getInstance().init(mContext);

    }

    /**
     * 统计生命周期接口
     * 注册统计使用 onRegister()，付费统计使用 onPurchase()
     */

    public void onStatResume(Context mContext) {
        // Forwards from the game's onResume and onPause to the shared SdkStatisticsAgency
        // instance.
        SdkStatisticsAgency.getInstance().setStatisticsOnResume(mContext);
    }

    public void onStatPause(Context mContext) {
        SdkStatisticsAgency.getInstance().setStatisticsOnPause(mContext);
    }

    private void onRegister() {
        SdkStatisticsAgency.getInstance().setStatisticsRegister();
    }

    private void onPurchase() {
        // Purchase statistics always record the same fixed payment type string.
        SdkStatisticsAgency.getInstance().setStatisticsPurchase("alipay");
    }

    /**
     * Returns the activity that init kept, which is null until init receives a non-null activity.
     */
    public Context getContext() {
        return gameActivity ;
    }

}

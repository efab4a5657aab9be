/*
 * Base presenter that holds its view through a weak reference and sends network requests for it. A
 * typical flow calls checkConfig, then addCommonParams, which adds the shared form fields and
 * submits the request through RequestManager with a RequestCallback. The callback reports back
 * through onRequestResult, which is empty here. getView returns null before attachView, after
 * detachView, or once the view has been collected, so every call on the view is guarded.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import app.sdk.net.Request2;
import app.sdk.net.RequestManager;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BasePresenter<V extends BaseView> {

    /**
     * A weak reference does not keep the view, or the context it holds, from being garbage
     * collected.
     */
    private Reference<V> viewRef;
    private Dialog progressDialog;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        SHLog.i(getClass().toString());
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        if (viewRef != null)
            return viewRef.get();
        return null;
    }

    /**
     * Fails, showing a toast, only when the game ID is missing from both the settings and the
     * config file. A missing channel ID is only logged.
     */
    protected boolean checkConfig(Context context) {
        boolean isSuccess = true;
        String game_code = SdkSettings.gameId;
        String channel_id = SdkSettings.channelId;
        // Not initialised yet: read from the bundled config file and manifest meta-data
        if (TextUtils.isEmpty(game_code)) {
            game_code = Utils.getParamCnfValuebyKey(context, "921sdk.cnf", "GAME_ID");
            channel_id = Utils.GetApplicationMetaData(context, "channel_id");
        }
        String ifa = SdkSettings.imei;
        String sys_ver = SdkSettings.deviceVersion;
        SHLog.i("pay---------game_code-" + game_code + "-channel_code-" + channel_id + "-ifa-" + ifa + "-sys_ver-" + sys_ver);

        if (TextUtils.isEmpty(game_code)) {
            isSuccess = false;
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sh_unconfig_params_tip")));
        }
        return isSuccess;
    }

    /**
     * A null request sends nothing. Empty settings values are left out instead of being sent as
     * empty fields.
     */
    protected void addCommonParams(Request2 request, String tipMessage) {
        if (request != null) {
            if (!TextUtils.isEmpty(SdkSettings.packageCode)) {
                request.addRequestFormParam("package_code", SdkSettings.packageCode);
            }
            if (!TextUtils.isEmpty(SdkSettings.sdkVersion)) {
                request.addRequestFormParam("sdk_ver", SdkSettings.sdkVersion);
            }
            if (!TextUtils.isEmpty(SdkSettings.deviceModel)) {
                request.addRequestFormParam("model", SdkSettings.deviceModel);
            }
            sendRequest(request, tipMessage);
        }
    }

    private void sendRequest(Request2 request, String tipMessage) {
        request.setBaseUrl(SdkSettings.baseUrl);
        // The progress dialog appears only when the tip is non-empty. RequestCallback uses the
        // same test to decide whether to dismiss it.
        if (!TextUtils.isEmpty(tipMessage) && getView() != null) {
            getView().showProgressDialog(tipMessage);
        }
        RequestManager.getInstance().commitRequestTask(request, new RequestCallback(this, tipMessage, request));
    }

    /**
     * Empty hook that RequestCallback calls with the server's ret and msg, or with ret -101 on
     * failure.
     */
    protected void onRequestResult(String requestID, int ret, String msg, String message) {
    }

    /**
     * Separate from the view's progress dialog; like it, one dialog is reused and shown with the
     * new text on each call.
     */
    public void showProgressDialog(Context context, String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(context, ResourceUtil.getStyleId(context, "sh_progress_dialog"));
            progressDialog.setContentView(ResourceUtil.getLayoutId(context, "sh_dialog_progress"));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView msg = progressDialog.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
        msg.setText(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}

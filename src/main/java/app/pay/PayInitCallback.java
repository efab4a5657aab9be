/*
 * Handles the server reply to the pay-initialisation POST made by PayManager. A zero code parses
 * the JSON reply, stores the test-mode flag, and copies the order number and extra data into the
 * caller's order map. It then hands that map to PayManager.buildPayBundle. A nonzero code either
 * raises the certification view, when the reply contains "sm", or shows the message as a toast.
 * Transport errors go straight to the SDK callback as a failed init.
 */
package app.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.progress.ProgressDialogHelper;

import com.dornebex.certification.IdCertificationView;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.ResponseCallback;
import com.dornebex.util.SHLog;
import com.dornebex.util.SdkSettings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class PayInitCallback extends ResponseCallback {
    /**
     * This is the caller's own map. The order_num and 3rdext keys added here are what
     * buildPayBundle later reads from it.
     */
    final HashMap orderParams;
    final PayCallback payCallback;
    final Activity payActivity;

    PayInitCallback(Activity activity, String tip, HashMap map, PayCallback callback, Activity payActivity) {
        super(activity, tip);
        orderParams = map;
        payCallback = callback;
        this.payActivity = payActivity;
    }

    @Override
    public void onSuccess(int code, String message) {
        SHLog.i("code=" + code + ",msg=" + message);
        ProgressDialogHelper.dismiss();

        if (code == 0) {
            try {
                JSONObject jo_msg = new JSONObject(message);
                String ext = jo_msg.optString("data");
                SdkSettings.isTestMode = jo_msg.optBoolean("tp");
                // A data value of "[]" carries no order object, so no keys are added. Otherwise a
                // missing o_num is stored as "-1".
                if (!ext.equals("[]")) {
                    JSONObject jo_ext = new JSONObject(ext);
                    String order_no = jo_ext.optString("o_num", "-1");
                    orderParams.put("order_num", order_no);

                    String thirdExt = jo_ext.optString("3rdext", "");
                    orderParams.put("3rdext", thirdExt);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // This runs in finally, so the pay bundle is built even when the reply is not
                // valid JSON.
                PayManager.buildPayBundle(orderParams, payActivity);
            }
        } else {
            try {
                // This is a plain substring test, so it wins over the -12 branch. The sm field is
                // itself parsed as JSON for its show_text.
                if (message.contains("sm")) {
                    JSONObject jo_msg = new JSONObject(message);
                    String sm = jo_msg.optString("sm");
                    IdCertificationView idCertificationView =
                            new IdCertificationView(payActivity);
                    idCertificationView.setiLoginUnderAge(new CertificationCallback(this));
                    String show_text = new JSONObject(sm).optString("show_text");
                    if (!TextUtils.isEmpty(show_text)) {
                        Toast.makeText(payActivity, show_text, Toast.LENGTH_LONG).show();
                    }
                } else if (code == -12) {
                    Toast.makeText(payActivity, message.toString(),
                            Toast.LENGTH_LONG).show();
                } else if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(payActivity, message.toString(),
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        PayManager.sdkCallback.onPayInitCallback(false, msg);
    }
}

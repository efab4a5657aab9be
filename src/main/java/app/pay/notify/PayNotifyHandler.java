/*
 * Sends pay notifications and reports their outcome. Each message carries a pay map whose "url" is
 * the target. handleMessage posts the map there, carrying the retry count separately, and
 * PayNotifyCallback calls handleNotifyResult once the reply is final.
 */
package app.pay.notify;

import android.os.Handler;
import android.os.Message;

import com.dornebex.util.HttpClientHelper;
import com.dornebex.util.SHLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import third.sdk.ThirdSDK;

public class PayNotifyHandler extends Handler {


    @Override
    public void handleMessage(Message msg) {

        HashMap<String, String> payInfo = (HashMap<String, String>) msg.obj;
        String notifyUrl = payInfo.get("url");
        int times = 0;
        if (payInfo.containsKey("resend_times")) {
            times = Integer.valueOf(payInfo.get("resend_times"));
            // The counter is removed so it is not posted. PayNotifyCallback puts it back before a
            // retry.
            payInfo.remove("resend_times");
        }
        final int finalTimes = times;
        HttpClientHelper.doPostAsync(1, notifyUrl, payInfo,
                new PayNotifyCallback(this, notifyUrl, finalTimes, payInfo));
    }

    final void handleNotifyResult(String json, int code) {
        SHLog.i(json);
        if (code != 200) {
            ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, "http error");
            return;
        }

        try {
            JSONObject retJson = new JSONObject(json);
            String ret = retJson.optString("result", "");
            // Only a "result" of "0" counts as paid. Other values report failure with the server's
            // msg, and an unparseable body reports nothing.
            if (ret != null && ret.equals("0")) {
                ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(true, "Pay success");
            } else {
                ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, retJson.optString("msg", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}

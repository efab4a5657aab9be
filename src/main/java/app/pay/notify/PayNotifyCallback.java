/*
 * Receives the reply to one pay-notify POST and decides whether to finish or retry. A 200 reply
 * goes to the handler's result check, and so does any reply once the count reaches 5. Otherwise
 * the raised count is stored in the pay map and the map is re-posted as message 1 after retryCount
 * * 30 ms, so the first retry goes at once and the third after 60 ms.
 */
package app.pay.notify;

import android.os.Message;

import com.dornebex.util.HttpClientHelper;
import com.dornebex.util.SHLog;

import java.util.HashMap;

class PayNotifyCallback implements HttpClientHelper.ResponseListener {
    final PayNotifyHandler handler;
    final String notifyUrl;
    final int retryCount;
    final HashMap payInfo;

    PayNotifyCallback(PayNotifyHandler handler, String notifyUrl, int retryCount, HashMap payInfo) {
        this.handler = handler;
        this.notifyUrl = notifyUrl;
        this.retryCount = retryCount;
        this.payInfo = payInfo;
    }


    @Override
    public void respond(String json, int code, String message) {
        SHLog.i(json + "-this is--" + notifyUrl);
        if ((code == 200) || retryCount >= 5) {
            handler.handleNotifyResult(json, code);
        } else {
            payInfo.put("resend_times", "" + (retryCount + 1));
            Message msg = new Message();
            msg.what = 1;
            msg.obj = payInfo;
            handler.sendMessageDelayed(msg, retryCount * 30);
        }
    }
}

/*
 * Sends the under-age check. It packs game id, channel id, session token and the given imsi into
 * one comma-joined, Base64-encoded param and adds is_login as 1 or 0. It posts to a relative path
 * that HttpClientHelper prefixes with SdkSettings.baseUrl, and UnderAgeCallback toasts any
 * returned text on the activity kept here.
 */
package app.underage;

import android.app.Activity;

import com.dornebex.util.HttpClientHelper;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.SignedParams;
import com.dornebex.util.Utils;

import java.util.HashMap;

/**
 * 实名认证后查询防沉迷（未成年）限制，服务器给出 show_text 时提示玩家。
 */
public class UnderAgeRequest {
    final Activity activity;

    public UnderAgeRequest(Activity activity) {
        this.activity = activity;
    }

    /** tip 为空时不显示进度框；isLogin 表示在登录时（而非支付时）查询 */
    public void requestShowUnderAgeView(String imsi, String tip, boolean isLogin) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Null fields become empty strings and keep their comma slots: 1001, 1, tok and a null
        // imsi give "1001,1,tok," before encoding.
        params.put("param", Utils.getBase64(SignedParams.getDecodeParams(new String[]{
                SdkSettings.gameId, SdkSettings.channelId, SdkSettings.sessionToken, imsi})));
        params.put("is_login", isLogin ? "1" : "0");
        HttpClientHelper.doPostAsync(1, "userExt/underAge", params, new UnderAgeCallback(this, activity, tip));
    }
}

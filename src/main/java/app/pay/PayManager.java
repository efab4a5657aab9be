/*
 * Starts a payment. requestInitPay signs the order fields from the caller's map and posts them to
 * pay/ini, and PayInitCallback handles the reply. On success that callback calls buildPayBundle,
 * which reads the fields back from the same map, stores a Bundle under "bundle" and reports init
 * success. The SdkCallback taken from the map sits in a static field shared with PayInitCallback,
 * so requestInitPay must run before either reply path.
 */
package app.pay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.HttpClientHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;
import com.dornebex.util.SdkSettings;
import com.dornebex.util.SignedParams;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;
import com.third.base.SdkCallback;

import java.util.HashMap;

public class PayManager {
    private static String LOG_TAG = "deepsea_pay";
    /**
     * This is replaced on every requestInitPay, so a newer request redirects the reports of an
     * older one still in flight.
     */
    static SdkCallback sdkCallback;

    public static void requestInitPay(HashMap<String, Object> map, Activity activity, PayCallback callback) {
        sdkCallback = (SdkCallback) map.get("SdkCallback");
        String param = buildSignedParam(map);
        HashMap<String, String> pay_map = new HashMap<String, String>();
        pay_map.put("param", param);
        pay_map.put("model", Utils.toURLEncoded(SdkSettings.deviceModel));
        pay_map.put("sdk_ver", Utils.toURLEncoded(SdkSettings.sdkVersion));
        pay_map.put("sdkextra", Utils.toURLEncoded((String) map.get("sdkextra")));
        pay_map.put("role_id", (String) map.get("role_id"));
        // The progress tip comes from the shsdk_pay_login_ing string resource. The same map goes
        // to the callback so the reply can add order keys to it.
        HttpClientHelper.doPostAsync(1, "pay/ini", pay_map,
                new PayInitCallback(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_pay_login_ing")), map, callback, activity));
        Log.e(LOG_TAG, "payWithOther: XX");

    }

    static void buildPayBundle(HashMap map, Activity activity) {
        map.get("uname");
        String uid = getRequiredParam(map, "uid", activity); // 用户id

        String role_id = getRequiredParam(map, "role_id", activity);
        String role_name = getRequiredParam(map, "role_name", activity);

        String server_id = getRequiredParam(map, "server_id", activity);
        String role_level = getRequiredParam(map, "role_level", activity);
        String server_name = getRequiredParam(map, "server_name", activity);

        String game_no = getRequiredParam(map, "game_no", activity);
        String pay_money = getRequiredParam(map, "pay_money", activity);
        String product_name = getRequiredParam(map, "product_name", activity);
        String ext = (String) map.get("ext");


        SHLog.i("sdk payWith921 start");
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("game_no", game_no);
        bundle.putString("order_money", pay_money);
        bundle.putString("order_name", product_name);
        bundle.putString("role_name", role_name);

        bundle.putString("server_id", server_id);
        bundle.putString("ext", ext);
        bundle.putString("role_id", role_id);
        map.put("bundle", bundle);
        sdkCallback.onPayInitCallback(true, "requestPayInit");
    }

    /**
     * Returns the string, or "" when it is null or empty, and shows a "<key>  isNull" toast in
     * that case. The bundle is still built and success is still reported.
     */
    private static String getRequiredParam(HashMap<String, Object> data,
                                           String key, Activity activity) {
        String value = (String) data.get(key);
        if (value == null || value.equals("")) {
            ToastUtil.show(activity, key + "  isNull");
            value = "";
        }

        return value;
    }

    private static String buildSignedParam(HashMap map) {

        String pay_money = (String) map.get("pay_money");
        // pay_money must parse as a float, and it is truncated to a whole number before signing;
        // for example "6.99" becomes "6".
        float f_pay_money = Float.valueOf(pay_money);
        String s_pay_money = "" + (int) f_pay_money;

        String uname = Utils.toURLEncoded((String) map.get("uname"));
        String uid = Utils.toURLEncoded((String) map.get("uid"));

        String role_id = Utils.toURLEncoded((String) map.get("role_id"));
        String role_name = (String) map.get("role_name");
        String role_level = (String) map.get("role_level");

        String server_id = (String) map.get("server_id");
        String server_name = (String) map.get("server_name");
        String game_no = (String) map.get("game_no");

        String product_name = (String) map.get("product_name");
        String ext = (String) map.get("ext");

        // The values are joined in this fixed order, and the digest below is computed over exactly
        // this string.
        String payParam = SignedParams.getURLEncoded(new String[]{
                SdkSettings.gameId, SdkSettings.channelId, SdkSettings.imei,
                SdkSettings.platform, SdkSettings.deviceVersion, uid, game_no,
                s_pay_money, product_name, role_name, server_id, ext});
        // The MD5 of the parameters followed by the key is appended after a comma. The whole is
        // then Base64-encoded into the single "param" value.
        String sign = Utils.getMD5(payParam + "YOUR_PAY_SIGN_KEY");
        String param = Utils.getBase64(payParam + "," + sign);
        return param;
    }
}

/*
 * Receives a WeChat payment outcome as a broadcast and passes it to the SDK's registered callback.
 * It reads the order number, return code and message from the intent extras. Only the codes
 * SUCCESS, FAIL and CANCEL are acted on, and nothing happens when no callback is registered. On
 * success it also records a purchase statistic and, if an H5WebActivity is open, returns a small
 * JSON result to that activity and finishes it.
 */
package com.sy277.sdk.pay.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.log.Debugger;
import com.sy277.sdk.tracker.SdkStatisticsAgency;
import com.sy277.sdk.ui.H5WebActivity;

import java.util.Map;
import java.util.TreeMap;

public class AppReceiverYQ extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Debugger.e("AppReceiverYQ");
        String out_trade_no = intent.getStringExtra("out_trade_no");
        String return_code = intent.getStringExtra("return_code");
        String return_msg = intent.getStringExtra("return_msg");
        SY277Callback callback = SY277SDK.getInstance().getCallback();
        if (callback != null) {
            // Each code builds the same three-key map, with the state values 1, -1 and 1099; only
            // the success JSON is passed on, to the H5 page.
            if ("SUCCESS".equals(return_code)) {
                Map<String, String> map = new TreeMap<>();
                map.put("state","1");
                map.put("msg","ok");
                map.put("data","");
                String json = map2Json(map);
                // The success message joins a prefix and the order number, so order 123 gives
                // "pay_success:123".
                callback.onPay(true, "pay_success:" + out_trade_no);
                try{
                    SdkStatisticsAgency.getInstance().setStatisticsPurchase("wechat");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The static activity reference is checked first because no H5 page may be open
                // when the broadcast arrives.
                if (H5WebActivity.activity != null){
                    exitH5Activity(H5WebActivity.activity, json, H5WebActivity.resultCode_wechat_pay);
                }
            } else if ("FAIL".equals(return_code)){
                Map<String, String> map = new TreeMap<>();
                map.put("state","-1");
                map.put("msg","fail");
                map.put("data","");
                String json = map2Json(map);
                callback.onPay(false, return_msg);
            } else if ("CANCEL".equals(return_code)){
                Map<String, String> map = new TreeMap<>();
                map.put("state","1099");
                map.put("msg","cancel");
                map.put("data","");
                String json = map2Json(map);
                callback.onPay(false, "cancel");
            }
        }
    }

    /**
     * Whatever started the activity for a result gets resultCode and the JSON under the key
     * "callback_data" when the activity finishes.
     */
    private void exitH5Activity(Activity activity, String result, int resultCode){
        Intent intent = new Intent();
        intent.putExtra("callback_data", result);
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    /**
     * The keys come out in TreeMap order, so the success map becomes
     * {"data":"","msg":"ok","state":"1"}; each pair ends with a comma and the last one is cut off
     * before the closing brace.
     */
    private String map2Json(Map<String, String> map){
        String jsonStr = "";
        jsonStr += "{";
        for (String key: map.keySet()) {
            String value = map.get(key);
            jsonStr += "\"" + key + "\":\"" + value + "\",";
        }
        jsonStr = jsonStr.substring(0, jsonStr.length() - 1);//去除末尾的","
        jsonStr += "}";
        return jsonStr;
    }
}

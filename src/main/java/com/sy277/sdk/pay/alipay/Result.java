/*
 * Extracts resultStatus from a raw result string or from a result map; it stays null when absent.
 */
package com.sy277.sdk.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus={9000};memo={...};result={...}
 */
public class Result {
    public String resultStatus;

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                // Takes the text between "resultStatus={" and the segment's last "}", so
                // "resultStatus={42}" gives "42".
                resultStatus = resultParam.substring("resultStatus={".length(), resultParam.lastIndexOf("}"));
            }
        }
    }

    public Result(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }
}

/*
 * Holds the three string fields of an Alipay order response, filled from a JSON object by the
 * static parse method.
 */
package com.sy277.sdk.pay.alipay;

import org.json.JSONObject;

public class AliPayBean {
    private String out_trade_no;
    private String pay_str;
    private String version;

    /**
     * A null object yields a bean whose three fields stay null; a present object with a missing
     * key gives an empty string for that field, because optString returns "" by default.
     */
    public static AliPayBean parse(JSONObject jsonObject){
        AliPayBean aliPayBean = new AliPayBean();
        if(jsonObject != null) {
            aliPayBean.setOut_trade_no(jsonObject.optString("out_trade_no"));
            aliPayBean.setPay_str(jsonObject.optString("pay_str"));
            aliPayBean.setVersion(jsonObject.optString("version"));
        }
        return  aliPayBean;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPay_str() {
        return pay_str;
    }

    public void setPay_str(String pay_str) {
        this.pay_str = pay_str;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

/*
 * Holds a WeChat payment order as read from a server JSON object: the order and signing fields,
 * the URL used to start payment, and where to get the WeChat pay plug-in (package, version code,
 * download URL, name, icon). parse is the only place that fills every field from JSON. The getters
 * and setters are plain field access. toString lists only some of the fields, for logging.
 */
package com.sy277.sdk.pay.wechat;

import org.json.JSONObject;

public class WechatPay {
    private String body;
    private String merchantId;
    private String nonce_str;
    private String out_trade_no;
    private String sign;
    private String sub_mch_notify_url;
    /**
     * The amount is kept as the text given in the JSON and is never turned into a number here.
     */
    private String total_fee;
    private String wx_url;
    private String wxPlugInPackageName;//微信插件包名
    /**
     * Filled with optInt, so a missing or non-numeric versionCode gives 0.
     */
    private int wxPlugInVersionCode;//微信插件版本号
    private String wx_plug_url;//微信插件地址
    private String wx_plug_name;//微信插件名
    private String wx_plug_icon;//微信插件图标

    /**
     * With a null object every String field stays null and the version code stays 0. With a
     * present object, each missing string key gives "" and a missing versionCode gives 0, so
     * callers must check for empty values, not null.
     */
    public static WechatPay parse(JSONObject jsonObject){
        WechatPay wechatPay = new WechatPay();
        if(jsonObject!= null) {
            wechatPay.setBody(jsonObject.optString("body"));
            wechatPay.setMerchantId(jsonObject.optString("merchantId"));
            wechatPay.setNonce_str(jsonObject.optString("nonce_str"));
            wechatPay.setOut_trade_no(jsonObject.optString("out_trade_no"));
            wechatPay.setTotal_fee(jsonObject.optString("total_fee"));
            wechatPay.setSign(jsonObject.optString("sign"));
            wechatPay.setSub_mch_notify_url(jsonObject.optString("sub_mch_notify_url"));
            wechatPay.setWx_url(jsonObject.optString("wx_url"));
            // The JSON keys differ from the field names here: "package" fills the plug-in package
            // name and "versionCode" fills the plug-in version code.
            wechatPay.setWxPlugInPackageName(jsonObject.optString("package"));
            wechatPay.setWxPlugInVersionCode(jsonObject.optInt("versionCode"));
            // The three plug-in display fields keep the same key names as their fields.
            wechatPay.setWx_plug_url(jsonObject.optString("wx_plug_url"));
            wechatPay.setWx_plug_name(jsonObject.optString("wx_plug_name"));
            wechatPay.setWx_plug_icon(jsonObject.optString("wx_plug_icon"));
        }
        return wechatPay;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSub_mch_notify_url() {
        return sub_mch_notify_url;
    }

    public void setSub_mch_notify_url(String sub_mch_notify_url) {
        this.sub_mch_notify_url = sub_mch_notify_url;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getWx_url() {
        return wx_url;
    }

    public void setWx_url(String wx_url) {
        this.wx_url = wx_url;
    }

    public String getWxPlugInPackageName() {
        return wxPlugInPackageName;
    }

    public void setWxPlugInPackageName(String wxPlugInPackageName) {
        this.wxPlugInPackageName = wxPlugInPackageName;
    }

    public int getWxPlugInVersionCode() {
        return wxPlugInVersionCode;
    }

    public void setWxPlugInVersionCode(int wxPlugInVersionCode) {
        this.wxPlugInVersionCode = wxPlugInVersionCode;
    }

    public String getWx_plug_url() {
        return wx_plug_url;
    }

    public void setWx_plug_url(String wx_plug_url) {
        this.wx_plug_url = wx_plug_url;
    }

    public String getWx_plug_name() {
        return wx_plug_name;
    }

    public void setWx_plug_name(String wx_plug_name) {
        this.wx_plug_name = wx_plug_name;
    }

    public String getWx_plug_icon() {
        return wx_plug_icon;
    }

    public void setWx_plug_icon(String wx_plug_icon) {
        this.wx_plug_icon = wx_plug_icon;
    }

    /**
     * Lists the order fields and the plug-in package name, but leaves out the plug-in version
     * code, URL, name and icon; sign and nonce_str are printed as they are.
     */
    @Override
    public String toString() {
        return "WechatPay{" +
                "body='" + body + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", sign='" + sign + '\'' +
                ", sub_mch_notify_url='" + sub_mch_notify_url + '\'' +
                ", total_fee='" + total_fee + '\'' +
                ", wx_url='" + wx_url + '\'' +
                ", wxPlugInPackageName='" + wxPlugInPackageName + '\'' +
                '}';
    }
}

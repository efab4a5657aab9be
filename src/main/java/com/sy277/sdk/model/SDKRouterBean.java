/*
 * Turns a JSON string of account details and page paths into a plain bean. parse fills every field
 * from the matching keys. The URL getters later join each stored path onto Constant.HTTP_URL, so
 * callers read full addresses while the bean keeps only what the JSON held.
 */
package com.sy277.sdk.model;

import android.text.TextUtils;

import com.sy277.sdk.api.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKRouterBean {

    private String username;
    private String ptb;
    private String mobile;
    private String payment_url;
    private String gift_url;
    private String service_url;
    private String msg_url;
    private String mobile_url;
    private String mpwd_url;
    private String paylist_url;
    private String aboutus_url;

    /**
     * Never returns null. Empty input leaves every field null. Malformed JSON can only fail in the
     * JSONObject constructor, and that exception is caught before any setter runs, so no field is
     * set either. Once the object parses, optString gives an empty string for each absent key
     * rather than null.
     */
    public static SDKRouterBean parse(String json){
        SDKRouterBean bean = new SDKRouterBean();
        try {
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                bean.setUsername(jsonObject.optString("username"));
                bean.setPtb(jsonObject.optString("ptb"));
                bean.setMobile(jsonObject.optString("mobile"));
                bean.setPayment_url(jsonObject.optString("payment_url"));
                bean.setGift_url(jsonObject.optString("gift_url"));
                bean.setService_url(jsonObject.optString("service_url"));
                bean.setMsg_url(jsonObject.optString("msg_url"));
                bean.setMobile_url(jsonObject.optString("mobile_url"));
                bean.setMpwd_url(jsonObject.optString("mpwd_url"));
                bean.setPaylist_url(jsonObject.optString("paylist_url"));
                bean.setAboutus_url(jsonObject.optString("aboutus_url"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return bean;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPtb() {
        return ptb;
    }

    public void setPtb(String ptb) {
        this.ptb = ptb;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The stored value is a path, not a full address, and the getter prefixes Constant.HTTP_URL on
     * each read: a stored "pay/index" comes back as HTTP_URL followed by "pay/index". The other
     * URL getters below follow the same rule, while username, ptb and mobile are returned as
     * stored.
     */
    public String getPayment_url() {
        return Constant.HTTP_URL + payment_url;
    }

    /**
     * Keeps the raw value, so a complete address set here would still get HTTP_URL prefixed when
     * read.
     */
    public void setPayment_url(String payment_url) {
        this.payment_url = payment_url;
    }

    public String getGift_url() {
        return Constant.HTTP_URL + gift_url;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
    }

    public String getService_url() {
        return Constant.HTTP_URL + service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public String getMsg_url() {
        return Constant.HTTP_URL + msg_url;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }

    public String getMobile_url() {
        return Constant.HTTP_URL + mobile_url;
    }

    public void setMobile_url(String mobile_url) {
        this.mobile_url = mobile_url;
    }

    public String getMpwd_url() {
        return Constant.HTTP_URL + mpwd_url;
    }

    public void setMpwd_url(String mpwd_url) {
        this.mpwd_url = mpwd_url;
    }

    public String getPaylist_url() {
        return Constant.HTTP_URL + paylist_url;
    }

    public void setPaylist_url(String paylist_url) {
        this.paylist_url = paylist_url;
    }

    public String getAboutus_url(){
        return Constant.HTTP_URL + aboutus_url;
    }

    public void setAboutus_url(String aboutus_url){
        this.aboutus_url = aboutus_url;
    }
}

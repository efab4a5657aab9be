/*
 * Logged-in user's name and token, filled only by parse from a JSON object.
 */
package com.sy277.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户信息
 */
public class SDKUserInfoBean {
    private String username;
    private String token;

    public static SDKUserInfoBean parse(JSONObject jsonObject) throws JSONException {
        SDKUserInfoBean bean = new SDKUserInfoBean();
        // A missing "username" or "token" key throws JSONException, so no half-filled bean is
        // returned.
        bean.username = jsonObject.getString("username");
        bean.token = jsonObject.getString("token");
        return bean;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}

/*
 * Process-wide singleton that holds SDK state: the parsed configuration, the logged-in user, an
 * init flag, the platform tag, the version, an appid and two keys. setSDKInfo and setUserInfo take
 * a raw server response and replace their bean only when its state field is "ok"; otherwise the
 * previous bean stays. clearSDKInfo resets the init flag and both beans but keeps the tag,
 * version, keys and appid. CacheManager reads the platform tag to choose its cache directory.
 */
package com.sy277.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于存储SDK数据
 */

public class SDKModel {
    private static volatile SDKModel instance;
    /**
     * Static, unlike the other fields, though it is read and written only through the instance
     * methods.
     */
    private static boolean isInit = false;//SDK是否已初始化
    private volatile SDKInfoBean sdkInfoBean;//SDK配置信息
    private volatile SDKUserInfoBean userInfoBean;//用户登录 信息
    private String sdkPlatformTag; //平台SDK标识
    private String sdkVersion;

    /**
     * Public, so these can be changed directly as well as through the setters.
     */
    public String desKey;
    public String signKey;

    //渠道的ID
    private String appid;

    private SDKModel(){
    }

    public static SDKModel getInstance() {
        if (instance == null) {
            synchronized (SDKModel.class) {
                if (instance == null)
                    instance = new SDKModel();
            }
        }
        return instance;
    }

    /**
     * 获取初始化配置信息
     *
     * @return
     */
    public synchronized SDKInfoBean getSDKInfo() {
        return sdkInfoBean;
    }

    /**
     * 设置初始化配置信息
     *
     * @param backString
     */
    public void setSDKInfo(String backString) {
        try {
            JSONObject jsonObject = new JSONObject(backString);
            // getString throws when state is missing, and the catch only logs it. setUserInfo uses
            // optString instead, so a missing state there simply leaves the bean unchanged.
            String state = jsonObject.getString("state");
            if ("ok".equals(state)) {
                // A data value that is not an object throws here, so the old bean is kept.
                JSONObject returnData = jsonObject.getJSONObject("data");
                sdkInfoBean = SDKInfoBean.parse(returnData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setIsInit(boolean init) {
        isInit = init;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * 设置用户的基本信息
     *
     * @param backString
     */
    public void setUserInfo(String backString) {
        try {
            JSONObject jsonObject = new JSONObject(backString);
            String state = jsonObject.optString("state");
            if ("ok".equals(state)) {
                // optJSONObject returns null for missing or non-object data, and that null is then
                // passed to SDKUserInfoBean.parse.
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                userInfoBean = SDKUserInfoBean.parse(dataJsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SDKUserInfoBean getUserInfo() {
        return userInfoBean;
    }

    public String getSdkPlatformTag() {
        return sdkPlatformTag;
    }

    /**
     * 设置平台SDK唯一标识
     */
    public void setSdkPlatformTag(String sdkPlatform) {
        this.sdkPlatformTag = sdkPlatform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDesKey(){
        return desKey;
    }

    public void setDesKey(String desKey) {
        this.desKey = desKey;
    }

    public String getSignKey(){
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Leaves the platform tag untouched, so cache directories from CacheManager keep resolving to
     * the same folder after a reset.
     */
    public void clearSDKInfo() {
        isInit = false;
        sdkInfoBean = null;
        userInfoBean = null;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Returns the value stored by setAppid, which is held separately from SDKInfoBean.getAppid.
     */
    public String getPid(){
        return appid;
    }

}

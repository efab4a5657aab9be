/*
 * Serializable record of one cached account: username, password, the time it was added and an app
 * id. Only the added time can change after construction.
 */
package com.sy277.sdk.db;

import java.io.Serializable;

/**
 * 缓存的用户账号信息
 */
public class UserBean implements Serializable {
    /**
     * A fixed version id lets serialized copies still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    private long addTime;
    private String appId;

    public UserBean(String username, String password, long addTime, String appId) {
        this.username = username;
        this.password = password;
        this.addTime = addTime;
        this.appId = appId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        // The password is left out of the string form.
        return "UserBean{username='" + username + "', addTime=" + addTime + ", appId='" + appId + "'}";
    }
}

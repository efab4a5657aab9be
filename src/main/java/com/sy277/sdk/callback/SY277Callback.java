package com.sy277.sdk.callback;

public interface SY277Callback {
    /**
     * 退出成功或者失败回调
     * @param code
     * @param info
     */
    void onExit(boolean code, String info);

    /**
     * 初始化成功或者失败回调
     * @param code
     * @param info
     */
    void onInit(boolean code, String info);

    /**
     * 登录成功或者失败回调
     * @param code
     * @param username
     * @param id
     * @param token
     */
    void onLogin(boolean code, String username, String id, String token);

    /**
     * 支付成功或者失败回调
     * @param code
     * @param info
     */
    void onPay(boolean code, String info);

    /**
     * 退出登录
     */
    void onUserLogout();
}

/*
 * Static fields shared across the SDK. gameId, channelId and sessionToken feed the signed param of
 * requests, while userName and password are rewritten by the bind, unbind and user-info callbacks.
 * Object fields other than baseUrl start as null until the host sets them.
 */
package com.dornebex.util;

/**
 * 用户中心SDK的全局设置：宿主（游戏）在打开用户中心、发起支付前填写这些字段。
 */
public class SdkSettings {
	/** 服务器地址：HttpClientHelper 的相对路径与 BasePresenter 的请求都以它为前缀 */
	public static String baseUrl = "https://api.example/";

	public static String gameId;
	public static String channelId;
	public static String imei;
	public static String imsi;
	public static String deviceVersion;
	public static String deviceModel;
	public static String sdkVersion;
	public static String packageCode;
	public static String platform;
	public static String sessionToken;
	/** 账号名（界面显示并随请求发送） */
	public static String macAddress;
	/** 已绑定的手机号 */
	public static String userName;
	/** 已绑定的邮箱 */
	public static String password;

	public static boolean isTestMode;
}

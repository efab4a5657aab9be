/*
 * Holds mutable SDK settings: server base URLs, endpoint paths and an init flag.
 */
package com.sy277.sdk.api;

public class Constant {
    public static String[] HTTP_URLS = { "https://sdk.gamehub.example/" };
    public static String HTTP_URL = "";

    private static String SDK_VERSION_TAG = "msdk";

    /**
     * Each path joins in the version tag; for example, INIT becomes index.php/msdk/init.
     */
    public static String INIT = "index.php/" + SDK_VERSION_TAG + "/init";
    public static String REFRESH_GAME_DATA = "index.php/" + SDK_VERSION_TAG + "/game_data";
    public static String BUOY_INFO = "index.php/" + SDK_VERSION_TAG + "/get_buoy_info";

    public static boolean IS_TOUTIAOSDK_INITED = false;// 头条sdk是否初始化成功
}

/*
 * Holds the SDK configuration a server returns: game identity, login, pay, close and user-center
 * paths, floating-button (buoy) settings, version and download info, package names, request URLs
 * and two optional plugin blocks. parse builds it with opt* reads, so a missing key becomes an
 * empty string, 0 or false instead of an error, and a null object gives an instance with every
 * field unset. Several getters do more than return a field. Four URL getters prepend
 * Constant.HTTP_URL, the plugin getters hide disabled plugins, and getAppPackages parses the
 * package-name field as a JSON array on each call.
 */
package com.sy277.sdk.model;

import com.sy277.sdk.api.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKInfoBean {

    private String gameid;
    private String gamename;
    private String login_url;
    private String pay_url;
    private String close_url;
    private String buoy_url;
    private String request_url;
    /**
     * True only when the JSON value is the string "1".
     */
    private boolean is_show_buoy;
    private int buoy_icon_remote;
    private String buoy_icon_left;
    private String buoy_icon_right;
    private String buoy_icon_top;
    private String buoy_icon_bottom;
    private String buoy_iocn;
    private String usercenter_url;
    private String time;
    private String andsversion;
    private int andsvscode;
    private String down_url;
    /**
     * is_show_banner and is_show_help are kept as the raw strings from the response, with no
     * conversion.
     */
    private String is_show_banner;
    private String is_show_help;
    private String andspackagename;
    private String app_url;
    private String app_name;
    private String app_icon;
    private List<String> app_package_list;
    private UmengPlug umeng_plug;
    private TouTiaoPlug toutiao_plug;
    private String appid;//分包信息
    private String user_share;

    public List<String> getRequestUrlList() {
        return requestUrlList;
    }

    public void setRequestUrlList(List<String> requestUrlList) {
        this.requestUrlList = requestUrlList;
    }

    /**
     * Set only when request_url arrives as a JSON array; otherwise it stays null and request_url
     * holds the string form.
     */
    private List<String> requestUrlList;


    public String getAndspackagename() {
        return andspackagename;
    }

    public void setAndspackagename(String andspackagename) {
        this.andspackagename = andspackagename;
    }

    /**
     * 获取主包和分包的所有包名
     *
     * @return
     */
    public ArrayList<String> getAppPackages() {
        String json = getAndspackagename();
        ArrayList<String> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                result.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUser_share() {
        return user_share;
    }

    public void setUser_share(String user_share) {
        this.user_share = user_share;
    }

    public TouTiaoPlug getTouTiaoPlug() {
        // Returns null when the plugin was parsed with status 0, so callers treat a disabled
        // plugin like an absent one. A block with no toutiao_status key parses to 0 and also reads
        // as disabled.
        if (toutiao_plug != null && toutiao_plug.getStatus() == 0) {
            return null;
        }
        return toutiao_plug;
    }

    public void setTouTiaoPlug(TouTiaoPlug extraPlug) {
        this.toutiao_plug = extraPlug;
    }

    public void setUmengPlug(UmengPlug umengPlug) {
        this.umeng_plug = umengPlug;
    }

    public UmengPlug getUmengPlug() {
        // Same rule as getTouTiaoPlug, keyed on the umeng_status value.
        if (umeng_plug != null && umeng_plug.getStatus() == 0) {
            return null;
        }
        return umeng_plug;
    }


    public static SDKInfoBean parse(JSONObject jsonObject) {
        SDKInfoBean sdkInfoBean = new SDKInfoBean();
        if (jsonObject != null) {
            sdkInfoBean.setGameid(jsonObject.optString("gameid"));
            sdkInfoBean.setGamename(jsonObject.optString("gamename"));
            sdkInfoBean.setLogin_url(jsonObject.optString("login_url"));
            sdkInfoBean.setPay_url(jsonObject.optString("pay_url"));
            sdkInfoBean.setClose_url(jsonObject.optString("close_url"));
            sdkInfoBean.setBuoy_url(jsonObject.optString("buoy_url"));
            sdkInfoBean.setUsercenter_url(jsonObject.optString("usercenter_url"));
            // A missing key or any text other than "1" also gives false.
            sdkInfoBean.setIs_show_buoy("1".equals(jsonObject.optString("is_show_buoy")));//1开启，0不显示
            // optInt gives 0 for a missing or non-numeric value; andsvscode below follows the same
            // rule.
            sdkInfoBean.setBuoy_icon_remote(jsonObject.optInt("buoy_icon_remote"));
            sdkInfoBean.setBuoy_icon_left(jsonObject.optString("buoy_icon_left"));
            sdkInfoBean.setBuoy_icon_right(jsonObject.optString("buoy_icon_right"));
            sdkInfoBean.setBuoy_icon_top(jsonObject.optString("buoy_icon_top"));
            sdkInfoBean.setBuoy_icon_bottom(jsonObject.optString("buoy_icon_bottom"));
            sdkInfoBean.setBuoy_iocn(jsonObject.optString("buoy_iocn"));
            sdkInfoBean.setTime(jsonObject.optString("time"));
            sdkInfoBean.setAndsversion(jsonObject.optString("andsversion"));
            sdkInfoBean.setAndsvscode(jsonObject.optInt("andsvscode"));


            sdkInfoBean.setDown_url(jsonObject.optString("down_url"));
            sdkInfoBean.setIs_show_banner(jsonObject.optString("is_show_banner"));
            sdkInfoBean.setIs_show_help(jsonObject.optString("is_show_help"));
            sdkInfoBean.setAndspackagename(jsonObject.optString("andspackagename"));

            sdkInfoBean.setApp_name(jsonObject.optString("app_name"));
            sdkInfoBean.setApp_icon(jsonObject.optString("app_icon"));
            sdkInfoBean.setApp_url(jsonObject.optString("app_url"));
            // isNull is true for a missing key or a JSON null, and in that case app_package_list
            // stays null; an empty array gives an empty list.
            if (!jsonObject.isNull("app_package_list")) {
                JSONArray jsonArray = jsonObject.optJSONArray("app_package_list");
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Each element is cast to String. A non-string element throws
                        // ClassCastException, which the second catch logs, so only that element is
                        // skipped.
                        list.add((String) jsonArray.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sdkInfoBean.setApp_package_list(list);

            }
            // request_url may be an array or a plain string. An array fills requestUrlList and
            // leaves request_url null; otherwise the string goes into request_url and
            // requestUrlList stays null.
            JSONArray request_url_array = jsonObject.optJSONArray("request_url");
            if (request_url_array != null) {
                ArrayList<String> requestUrlList = new ArrayList<>();
                // The try wraps the whole loop, so a non-string element ends it and keeps only the
                // URLs before it; for example ["a", 5, "b"] gives [a].
                try {
                    for (int i = 0; i < request_url_array.length(); i++) {
                        String url = (String) request_url_array.get(i);
                        requestUrlList.add(url);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                sdkInfoBean.setRequestUrlList(requestUrlList);
            }else{
                sdkInfoBean.setRequest_url(jsonObject.optString("request_url"));
            }
            // One try covers both plugins. If toutiao_plug is present but is not an object,
            // getJSONObject throws and umeng_plug is never parsed.
            try {
                if (!jsonObject.isNull("toutiao_plug")) {
                    sdkInfoBean.setTouTiaoPlug(parseTouTiaoPlug(jsonObject.getJSONObject("toutiao_plug")));
                }
                if (!jsonObject.isNull("umeng_plug")) {
                    sdkInfoBean.setUmengPlug(parseUmengPlug(jsonObject.getJSONObject("umeng_plug")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // These reads come after the plugin try block, so they are set even when plugin
            // parsing fails.
            sdkInfoBean.setAppid(jsonObject.optString("appid"));
            sdkInfoBean.setUser_share(jsonObject.optString("user_share"));
        }
        return sdkInfoBean;
    }

    private static TouTiaoPlug parseTouTiaoPlug(JSONObject jsonObject) {
        TouTiaoPlug extraPlug = new TouTiaoPlug();
        if (jsonObject != null) {
            // A missing toutiao_status gives 0, which getTouTiaoPlug reports as no plugin.
            extraPlug.setStatus(jsonObject.optInt("toutiao_status"));
            extraPlug.setToutiao_app_id(jsonObject.optInt("toutiao_app_id"));
            extraPlug.setToutiao_app_name(jsonObject.optString("toutiao_app_name"));
        }
        return extraPlug;
    }

    private static UmengPlug parseUmengPlug(JSONObject jsonObject) {
        UmengPlug umengPlug = new UmengPlug();
        if (jsonObject != null) {
            // A missing umeng_status gives 0, which getUmengPlug reports as no plugin.
            umengPlug.setStatus(jsonObject.optInt("umeng_status"));
            umengPlug.setuMengAppKey(jsonObject.optString("umeng_appkey"));
        }
        return umengPlug;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public List<String> getApp_package_list() {
        return app_package_list;
    }

    public void setApp_package_list(List<String> app_package_list) {
        this.app_package_list = app_package_list;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getClose_url() {
        // The stored value is a relative path, and the getter returns it appended to
        // Constant.HTTP_URL. If the field was never set, the result ends in the text null.
        return Constant.HTTP_URL + close_url;
    }

    public void setClose_url(String close_url) {
        this.close_url = close_url;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getLogin_url() {
        // Same prefixing as getClose_url.
        return Constant.HTTP_URL + login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public String getPay_url() {
        // Same prefixing as getClose_url.
        return Constant.HTTP_URL + pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    /**
     * Returns the raw value with no prefix, unlike the other URL getters. It is null when
     * request_url came as an array.
     */
    public String getRequest_url() {
        return request_url;
    }

    public void setRequest_url(String request_url) {
        this.request_url = request_url;
    }

    public boolean is_show_buoy() {
        return is_show_buoy;
    }

    public void setIs_show_buoy(boolean is_show_buoy) {
        this.is_show_buoy = is_show_buoy;
    }

    public String getBuoy_url() {
        return buoy_url;
    }

    public void setBuoy_url(String buoy_url) {
        this.buoy_url = buoy_url;
    }

    public String getBuoy_icon_left() {
        return buoy_icon_left;
    }

    public void setBuoy_icon_left(String buoy_icon_left) {
        this.buoy_icon_left = buoy_icon_left;
    }

    public int getBuoy_icon_remote() {
        return buoy_icon_remote;
    }

    public void setBuoy_icon_remote(int buoy_icon_remote) {
        this.buoy_icon_remote = buoy_icon_remote;
    }

    public String getBuoy_icon_right() {
        return buoy_icon_right;
    }

    public void setBuoy_icon_right(String buoy_icon_right) {
        this.buoy_icon_right = buoy_icon_right;
    }

    public String getBuoy_iocn() {
        return buoy_iocn;
    }

    public void setBuoy_iocn(String buoy_iocn) {
        this.buoy_iocn = buoy_iocn;
    }

    public String getBuoy_icon_top() {
        return buoy_icon_top;
    }

    public void setBuoy_icon_top(String buoy_icon_top) {
        this.buoy_icon_top = buoy_icon_top;
    }

    public String getBuoy_icon_bottom() {
        return buoy_icon_bottom;
    }

    public void setBuoy_icon_bottom(String buoy_icon_bottom) {
        this.buoy_icon_bottom = buoy_icon_bottom;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAndsversion() {
        return andsversion;
    }

    public void setAndsversion(String andsversion) {
        this.andsversion = andsversion;
    }

    public int getAndsvscode() {
        return andsvscode;
    }

    public void setAndsvscode(int andsvscode) {
        this.andsvscode = andsvscode;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getIs_show_banner() {
        return is_show_banner;
    }

    public void setIs_show_banner(String is_show_banner) {
        this.is_show_banner = is_show_banner;
    }

    public String getIs_show_help() {
        return is_show_help;
    }

    public void setIs_show_help(String is_show_help) {
        this.is_show_help = is_show_help;
    }

    public String getUsercenter_url() {
        // Same prefixing as getClose_url.
        return Constant.HTTP_URL + usercenter_url;
    }

    public void setUsercenter_url(String usercenter_url) {
        this.usercenter_url = usercenter_url;
    }

    /**
     * Settings read from umeng_plug; status 0 makes getUmengPlug return null.
     */
    public static class UmengPlug {
        private int status;
        private String uMengAppKey;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getuMengAppKey() {
            return uMengAppKey;
        }

        public void setuMengAppKey(String uMengAppKey) {
            this.uMengAppKey = uMengAppKey;
        }
    }

    /**
     * Settings read from toutiao_plug; status 0 makes getTouTiaoPlug return null.
     */
    public static class TouTiaoPlug {
        private int status;
        private int toutiao_app_id;
        private String toutiao_app_name;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setToutiao_app_id(int toutiao_app_id) {
            this.toutiao_app_id = toutiao_app_id;
        }

        public void setToutiao_app_name(String toutiao_app_name) {
            this.toutiao_app_name = toutiao_app_name;
        }

        public int getToutiao_app_id() {
            return toutiao_app_id;
        }

        public String getToutiao_app_name() {
            return toutiao_app_name;
        }
    }
}

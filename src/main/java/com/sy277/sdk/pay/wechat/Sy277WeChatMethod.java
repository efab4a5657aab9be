/*
 * Starts a WeChat payment only when the WeChat app is installed, and shows a toast asking the user
 * to install it when it is not. One instance is created lazily and shared. On each call it keeps
 * the given Activity and hands the plug-in package name, order number and URL to a new Sy277WXpay.
 */
package com.sy277.sdk.pay.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.List;

public class Sy277WeChatMethod {
    private static Sy277WeChatMethod mMethod;

    Activity mContext;

    private Sy277WeChatMethod() {
    }

    public static Sy277WeChatMethod getMethod(){
        if(mMethod==null){
            mMethod=new Sy277WeChatMethod();
        }
        return  mMethod;
    }

    /**
     * The Activity is stored on the shared instance, so each call replaces the one kept by the
     * previous call.
     */
    public void startPay(Activity mContext, String packageName, String out_trade_no, String wx_url){
        this.mContext=mContext;
        if(!isWeixinAvailable(mContext)){
            Toast.makeText(mContext, "您还未安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
        }else {
            Sy277WXpay mWXpay = Sy277WXpay.getWxpay(mContext);
            mWXpay.start(packageName, out_trade_no,wx_url);
        }
    }
    public boolean isWeixinAvailable(Context context) {
        // com.tencent.mm is the package name of the WeChat app.
        return isAppAvailable(context, "com.tencent.mm");
    }

    /**
     * Scans every installed package with flags 0 and compares names exactly; a null list counts as
     * not installed.
     */
    public boolean isAppAvailable(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;

    }
}

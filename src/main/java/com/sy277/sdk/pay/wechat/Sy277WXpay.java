/*
 * Gives AbstractWxPay the file name of the WeChat pay plug-in APK; each getWxpay call builds a new
 * instance and overwrites the static reference.
 */
package com.sy277.sdk.pay.wechat;

import android.app.Activity;

import com.sy277.sdk.pay.AbstractWxPay;

public class Sy277WXpay extends AbstractWxPay {
    private static Sy277WXpay mWXpay;
    //插件包名
    public static final String packageName="com.sy277.safe.plugin";

    private Sy277WXpay(Activity context){
        super(context);
    }

    /**
     * Unlike the usual singleton, this always creates a fresh instance bound to the given
     * Activity.
     */
    public static Sy277WXpay getWxpay(Activity context){
        mWXpay=new Sy277WXpay(context);
        return mWXpay;
    }


    @Override
    protected String getPlugInFileName() {
        return "YqWxPay.apk";
    }
}

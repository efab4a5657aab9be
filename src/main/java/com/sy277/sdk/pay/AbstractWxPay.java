/*
 * Base for payment plugins: subclasses name the plugin file, and start launches an app by package,
 * passing the order number, a URL and the caller's package name as extras.
 */
package com.sy277.sdk.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * 微信支付插件：把订单交给插件应用，支付结果由插件广播给 AppReceiverYQ
 */
public abstract class AbstractWxPay {
    protected Activity mActivity;

    public AbstractWxPay(Activity activity) {
        mActivity = activity;
    }

    /**
     * 插件APK的文件名
     */
    protected abstract String getPlugInFileName();

    public void start(String packageName, String outTradeNo, String wxUrl) {
        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        // No launch intent means the package is absent or has no launcher activity; start then
        // returns without notice.
        if (intent == null) {
            return;
        }
        intent.putExtra("out_trade_no", outTradeNo);
        intent.putExtra("wx_url", wxUrl);
        intent.putExtra("package_name", mActivity.getPackageName());
        mActivity.startActivity(intent);
    }
}

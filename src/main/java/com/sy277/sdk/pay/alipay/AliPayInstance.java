/*
 * Runs Alipay payments off the main thread and reports each raw result to a Handler that the
 * caller supplies. A single shared instance keeps the Activity that the PayTask needs. pay and
 * payV2 each start a new thread, call the blocking Alipay PayTask, and post a Message whose what
 * is SDK_PAY_FLAG_V1 or SDK_PAY_FLAG_V2. The private mHandler shows how such a message is read: it
 * maps the result status to a toast and records a purchase statistic on success.
 */
package com.sy277.sdk.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sy277.sdk.log.Debugger;
import com.sy277.sdk.tracker.SdkStatisticsAgency;

import java.util.Map;

public class AliPayInstance {
    /**
     * 用于支付V1
     */
    public static final int SDK_PAY_FLAG_V1 = 1;

    /**
     * 用于支付V2
     */
    public static final int SDK_PAY_FLAG_V2 = 2;
    public static final int SDK_CHECK_FLAG = 2;

    private Activity mContext;

    private static AliPayInstance instance;

    /**
     * Private, so getInstance is the only way to build an instance.
     */
    private AliPayInstance(Activity context){
        this.mContext=context;
    }
    /**
     * Only the Activity passed on the first call is stored, and later calls return that same
     * instance whatever Activity they pass in.
     */
    public static AliPayInstance getInstance(Activity context){
        if(null==instance){
            synchronized (AliPayInstance.class){
                instance=new AliPayInstance(context);
            }
        }
        return instance;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both flags share one branch, because the result differs only in type: a String from
            // pay or a Map from payV2.
            switch (msg.what) {
                case SDK_PAY_FLAG_V1:
                case SDK_PAY_FLAG_V2: {
                    String resultStatus = "";
                    // If obj is neither a String nor a Map, resultStatus stays "" and the message
                    // falls through to the failure toast.
                    if (msg.obj instanceof String){
                        Result resultObj = new Result((String) msg.obj);
                        resultStatus = resultObj.resultStatus;
                    }else if (msg.obj instanceof Map){
                        @SuppressWarnings("unchecked")
                        Result resultObj = new Result((Map<String, String>) msg.obj);
                        resultStatus = resultObj.resultStatus;
                    }
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        // A failure while recording the statistic is only printed, so the success
                        // toast already shown stands.
                        try{
                            SdkStatisticsAgency.getInstance().setStatisticsPurchase("alipay");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        // "8000"表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * The supplied Handler gets a Message with what SDK_PAY_FLAG_V1 and obj set to the raw result
     * String; it is handled on that Handler's own thread.
     */
    public void pay(final String payInfo,final Handler mHandler) {
        /**
         * payInfo: 完整的符合支付宝参数规范的订单信息
         */
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                Debugger.e("payInfo:"+payInfo);
                // This call blocks until the Alipay flow returns, which is why it runs on its own
                // thread.
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG_V1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        new Thread(payRunnable).start();
    }

    /**
     * Same flow as pay, but obj is the Map returned by payV2 and what is SDK_PAY_FLAG_V2.
     */
    public void payV2(final String payInfo, final  Handler mHandler){
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                Debugger.e("payInfo:"+payInfo);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG_V2;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        new Thread(payRunnable).start();
    }

}

package com.sy277.sdk.ui;

import android.app.Activity;

/**
 * SDK 页面的基类；子类在 super.onCreate 之后自己 requestWindowFeature 和 setContentView。
 */
public class BaseSdkActivity extends Activity {
}

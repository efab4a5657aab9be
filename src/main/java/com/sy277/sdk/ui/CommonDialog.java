/*
 * Untitled dialog around a caller-supplied view; its window size and gravity are set once, at
 * construction.
 */
package com.sy277.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 通用弹框：内容为传入的 View，窗口宽高（px）和位置由调用方给出。
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, View content, int width, int height, int gravity) {
        super(context);
        // The title feature must be requested before setContentView, which would otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height also accept MATCH_PARENT or WRAP_CONTENT.
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }
}

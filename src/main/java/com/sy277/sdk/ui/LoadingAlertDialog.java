/*
 * Alert dialog for loading messages; show(String) sets the text and then displays it.
 */
package com.sy277.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 加载中提示框；setMessage 可在 show 之前调用。
 */
public class LoadingAlertDialog extends AlertDialog {

    public LoadingAlertDialog(Context context) {
        super(context);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }
}

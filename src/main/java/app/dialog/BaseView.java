/*
 * Contract for views that show progress dialogs and toasts and expose their Context.
 */
package app.dialog;

import android.content.Context;

public interface BaseView {

    void showProgressDialog();

    void showProgressDialog(String message);

    void dismissProgressDialog();

    void showToast(String msg);

    void showToastRes(String msgRes);

    Context getViewContext();
}

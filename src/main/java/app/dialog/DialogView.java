/*
 * Adds building, showing, hiding and dismissing a dialog, plus loading and error states, to the
 * base view contract, and redeclares the inherited methods.
 */
package app.dialog;

import android.app.Dialog;

public interface DialogView extends BaseView {

    Dialog setDiglogView();

    void showDiglogView();

    void hideDiglogView();

    void dismissDiglogView();

    void showLoadingView();

    void showErrorView();

    void showProgressDialog();

    void showProgressDialog(String message);

    void dismissProgressDialog();

    void showToast(String msg);

    void showToastRes(String msgRes);

}

/*
 * Abstract base for a dialog screen that is driven by a presenter. The constructor does all setup:
 * it registers the instance with DialogViewManager, builds a themed or plain ShDialogView, creates
 * and attaches the presenter, and then shows the dialog. As a result, a subclass's getLayoutResId
 * and createPresenter run inside the superclass constructor, before the subclass's own fields are
 * initialised. When the layout is converted, the convert listeners pass the dialog to
 * onDialogViewReady. Hiding or dismissing first removes the instance from the manager and then
 * closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog2.DialogViewManager;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;
import com.dornebex.util.widget.ShDialogView;

public abstract class BaseDialogView<V extends BaseView, T extends BasePresenter<V>> implements DialogView {

    /**
     * Used for every dialog and toast. The progress dialog methods cast it to Activity, so it must
     * be one when they are called.
     */
    private Context context;
    protected T presenter;
    private ShDialogView dialog;
    /**
     * Created by the first progress call and then kept for reuse by later calls.
     */
    private Dialog progressDialog;

    public BaseDialogView(Context context) {
        this.context = context;
        init(context);
    }

    public BaseDialogView(Context context, int theme) {
        this.context = context;
        initWithTheme(context, theme);
    }

    private void init(Context context) {
        DialogViewManager.getInstance().pushOneDialogView(this);
        SHLog.i("LocalClassName:" + this.getClass().getName());
        dialog = new ShDialogView(context);
        presenter = createPresenter();
        if (this.presenter != null) {
            // V is erased at runtime, so this cast checks nothing here; the subclass must itself
            // implement V.
            presenter.attachView((V) this);
        }
        // The dialog is already on screen by the time the constructor returns.
        showDiglogView();
    }

    private void initWithTheme(Context context, int theme) {
        DialogViewManager.getInstance().pushOneDialogView(this);
        SHLog.i("LocalClassName:" + this.getClass().getName());
        dialog = new ShDialogView(context, theme);
        presenter = createPresenter();
        if (this.presenter != null) {
            presenter.attachView((V) this);
        }
        showDiglogView();
    }

    /**
     * These setters forward to the ShDialogView that the constructor built.
     */
    public void setCancelable(boolean isCanceled) {
        if (dialog != null)
            dialog.setCancelable(isCanceled);
    }

    public void setCanceledOnTouchOutside(boolean isCanceled) {
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(isCanceled);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        if (dialog != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
    }

    @Override
    public Dialog setDiglogView() {
        // Uses the same layout and listener path as showDiglogView, but returns the Dialog that
        // ShDialogView produces.
        return dialog.setDialogView(context, getLayoutResId(), new SetDialogConvertListener(this));
    }

    @Override
    public void showDiglogView() {
        dialog.showDialogView(context, getLayoutResId(), new ShowDialogConvertListener(this));
    }

    @Override
    public void hideDiglogView() {
        // Both hide and dismiss take this view off the manager's list before closing, so they
        // behave the same.
        DialogViewManager.getInstance().popOneDialogView(this);
        dialog.dismissDialogView();
    }

    @Override
    public void dismissDiglogView() {
        DialogViewManager.getInstance().popOneDialogView(this);
        dialog.dismissDialogView();
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void showErrorView() {
    }

    /**
     * Reuses one progress dialog, built on the first call; each call sets its text and shows it.
     */
    @Override
    public void showProgressDialog() {
        // If the dialog is already showing, it is dismissed here and shown again below, so
        // repeated calls update the text rather than stacking dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(context, ResourceUtil.getStyleId(context, "sh_progress_dialog"));
            progressDialog.setContentView(ResourceUtil.getLayoutId(context, "sh_dialog_progress"));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView msg = progressDialog.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
        msg.setText(ResourceUtil.getStringId(context, "shsdk_loading"));
        // Skips showing while the activity is finishing, because a window cannot be added to a
        // closing activity.
        if (!((Activity) context).isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Same as showProgressDialog but with caller text.
     */
    @Override
    public void showProgressDialog(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(context, ResourceUtil.getStyleId(context, "sh_progress_dialog"));
            progressDialog.setContentView(ResourceUtil.getLayoutId(context, "sh_dialog_progress"));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView msg = progressDialog.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
        msg.setText(message);
        if (!((Activity) context).isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        // A null or empty message produces no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToastRes(String msgRes) {
        if (!TextUtils.isEmpty(msgRes)) {
            // msgRes is a string resource name that is resolved to an ID, not the text itself.
            Toast.makeText(context, context.getString(ResourceUtil.getStringId(context, msgRes)), Toast.LENGTH_SHORT).show();
        }
    }

    public Dialog getDialogView() {
        return dialog;
    }

    @Override
    public Context getViewContext() {
        return context;
    }

    protected abstract int getLayoutResId();

    /**
     * May return null, in which case no presenter is attached.
     */
    protected abstract T createPresenter();

    /** Called once the dialog's layout has been inflated. */
    protected abstract void onDialogViewReady(ShDialogView dialog);

}

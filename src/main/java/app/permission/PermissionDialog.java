/*
 * A full-screen dialog that cannot be cancelled, listing refused permissions with an exit button
 * and a continue button. The constructor sizes the window, and onCreate inflates
 * sh_permission_dialog and wires the buttons. Both buttons dismiss the dialog before calling the
 * DialogClickListener. That listener is set through setOnMyDialogClickListener, which returns the
 * dialog for chaining.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

public class PermissionDialog extends Dialog {
    private Activity activity;
    private TextView exitButton;
    private TextView goonSettingButton;
    private TextView messageView;

    public PermissionDialog setOnMyDialogClickListener(DialogClickListener onMyDialogClickListener) {
        this.listener = onMyDialogClickListener;
        return this;
    }

    /**
     * The click listeners read this field; when it is null, a click only dismisses the dialog.
     */
    DialogClickListener listener;

    public PermissionDialog(Activity activity) {

        super(activity, ResourceUtil.getStyleId(activity, "sh_notice"));
        this.activity = activity;
        Window window = getWindow();
        window.setGravity(Gravity.TOP);

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        Display display = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog is offset by a fifth of the screen height, for example 384 px on a 1920 px
        // display.
        lp.y = (int) (display.getHeight() * 0.2);
        lp.alpha = 0.9f; // 透明度
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity,"sh_permission_dialog"));
        bindViews();
    }

    private void bindViews() {
        exitButton = (TextView)
                findViewById(ResourceUtil.getId(activity,"sh_tv_exit_game"));
        goonSettingButton =  (TextView)
                findViewById(ResourceUtil.getId(activity,"sh_tv_goon_setting"));
        messageView = (TextView)
                findViewById(ResourceUtil.getId(activity,"sh_tv_msg"));
        exitButton.setOnClickListener(new CancelClickListener(this));
        goonSettingButton.setOnClickListener(new ConfirmClickListener(this));
        // Neither the back key nor an outside touch closes the dialog, so only the buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setMessage(String message) {
        create(); // 未显示时先建好视图（已建好时不做事）
        // messageView is bound only in onCreate, which is why create runs first.
        messageView.setText(message);
    }


    public interface DialogClickListener {
        void onConfirmClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }

}

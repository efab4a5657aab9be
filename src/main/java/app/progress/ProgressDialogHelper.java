package app.progress;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

/**
 * Process-wide single progress dialog bound to the last activity passed to show.
 */
public class ProgressDialogHelper {

    private static Activity activity;
    static Dialog dialog;

    public static void show(Activity _activity, String _message) {
        // A Dialog can only be built on a looper thread, so a call from a background thread moves to the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            _activity.runOnUiThread(() -> show(_activity, _message));
            return;
        }
        // A dialog tied to another activity is dismissed before being replaced to avoid leaking
        // its window.
        if (dialog != null && _activity != activity) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }


        // A new dialog is built whenever the activity changes
        if (dialog == null || _activity != activity) {
            activity = _activity;
            dialog = new Dialog(_activity, ResourceUtil.getStyleId(_activity, "progress_dialog"));
            dialog.setContentView(ResourceUtil.getLayoutId(_activity, "sh_dialog_progress"));
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView msg = dialog.findViewById(ResourceUtil.getId(_activity, "id_tv_loadingmsg"));
            msg.setText(_message);
        }

        // Always true after the block above, so the message is refreshed on every call.
        if (dialog != null && _activity == activity) {
            TextView msg = dialog.findViewById(ResourceUtil.getId(_activity, "id_tv_loadingmsg"));
            msg.setText(_message);
        }

        // Posted to the UI thread's queue.
        _activity.runOnUiThread(new ShowProgressRunnable());
    }

    /**
     * Dismisses without clearing; the same dialog is reused by the next show.
     */
    public static void dismiss() {
        if (dialog != null && activity != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses and drops the dialog and the activity it was bound to.
     */
    public static void Destroy() {
        dismiss();
        dialog = null;
        activity = null;
    }
}

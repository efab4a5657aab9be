/*
 * Handles the permission dialog's continue button. It dismisses the dialog first, then calls the
 * listener's confirm method when a listener is set.
 */
package app.permission;

import android.view.View;

class ConfirmClickListener implements android.view.View.OnClickListener {

    final PermissionDialog dialog;

    ConfirmClickListener(PermissionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onConfirmClick(dialog);
        }
    }
}

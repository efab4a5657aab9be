/*
 * Handles the permission dialog's exit button. It dismisses the dialog, then calls the listener's
 * cancel method when a listener is set.
 */
package app.permission;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {

    final PermissionDialog dialog;

    CancelClickListener(PermissionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onCancelClick(dialog);
        }
    }
}

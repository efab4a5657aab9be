/*
 * Button handler for the permission dialog. Confirm opens this app's system details settings page
 * so permissions can be granted there; cancel finishes the activity and ends the whole process.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class PermissionDialogCallback implements PermissionDialog.DialogClickListener {

    final Activity activity;

    PermissionDialogCallback(Activity activity) {
        this.activity = activity;
    }

    /** 去设置：打开应用详情设置页 */
    @Override
    public void onConfirmClick(Dialog dialog) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
    }

    /** 退出游戏 */
    @Override
    public void onCancelClick(Dialog dialog) {
        activity.finish();
        // Finishing alone would leave the process alive. Killing its own pid ends it at once, so
        // nothing after this line runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

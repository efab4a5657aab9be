/*
 * Requests the app's dangerous permissions and, when some are refused, names them in a
 * PermissionDialog. checkPermission requests the list from PermissionUtils on API 23 and later,
 * using request code 0. The activity must forward its results to requestPermissionsResult, which
 * builds the message and shows the dialog. The dialog is kept in a field so the next check closes
 * it.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionChecker {
    private PermissionHelper permissionHelper;
    private PermissionDialog dialog;

    public PermissionChecker(Activity activity) {
        permissionHelper = new PermissionHelper(activity);
    }

    public void checkPermission(Activity activity) {
        if (dialog != null)
            dialog.dismiss();
        // Runtime requests exist only from API 23; below that nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissions = PermissionUtils.getDangerPermissions(activity);
            if (permissionHelper.lacksPermissions(mPermissions)) {
                activity.requestPermissions(mPermissions, 0);
            }
        }
    }


    public void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Nothing happens when request 0 was fully granted. Any other request code, or any denial,
        // shows the dialog.
        if (requestCode == 0 && PermissionUtils.hasAllPermissionsGranted(grantResults)) {
        } else {
            List<String> notApply = new ArrayList<String>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    notApply.add(permissions[i]);
                }
            }
            String msg = String.format(activity.getString(ResourceUtil.getStringId(activity, "sh_string_help_text")), getNotApplyPermissions(activity, notApply));
            dialog = new PermissionDialog(activity).setOnMyDialogClickListener(new PermissionDialogCallback(activity));
            dialog.show();
            dialog.setMessage(msg);
        }
    }

    /**
     * Each permission is mapped to its display text from per.cnf. The set drops duplicate labels,
     * and the result lists one label per line in HashSet order.
     */
    public static String getNotApplyPermissions(Activity activity, List<String> notApplyPermissions) {
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < notApplyPermissions.size(); i++) {
            String name = Utils.getParamCnfValuebyKey(activity, "per.cnf", notApplyPermissions.get(i));
            set.add(name);
        }
        StringBuilder stringBuffer = new StringBuilder();
        for (Object o : set) {
            if (o instanceof String) {
                String name = (String) o;
                stringBuffer.append(name + "\n");
            }
        }
        return stringBuffer.toString();
    }
}

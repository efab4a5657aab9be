/*
 * Permission helpers. getDangerPermissions reads the permissions this package requests from the
 * PackageManager and keeps those whose base protection level is dangerous, the ones needing a
 * runtime request. hasAllPermissionsGranted checks the result array from such a request.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /** Manifest 中声明的危险权限 */
    public static String[] getDangerPermissions(Activity activity) {
        List<String> list = new ArrayList<String>();
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        PermissionInfo pi = pm.getPermissionInfo(permission, 0);
                        // getProtection drops the flag bits from the level, so a dangerous
                        // permission that carries extra flags still matches.
                        if (pi.getProtection() == PermissionInfo.PROTECTION_DANGEROUS) {
                            list.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // 系统未定义的权限，跳过
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If this package itself cannot be found, the error is printed and an empty array is
            // returned.
            e.printStackTrace();
        }
        return list.toArray(new String[0]);
    }

    /**
     * Only PERMISSION_DENIED entries fail the check, so an empty array counts as all granted.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}

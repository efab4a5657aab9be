/*
 * Tests whether any of several permissions is still refused. It holds the application context
 * rather than the activity passed in.
 */
package app.permission;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {
    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns true at the first refused permission, and false when all are granted or none are
     * given. checkSelfPermission requires API 23.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionLacking(permission)) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isPermissionLacking(String permission) {
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED){
            return true;
        }
        return false;
    }
}

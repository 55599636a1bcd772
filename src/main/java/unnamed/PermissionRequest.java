/*
 * One entry of the permission catalogue: its id, title and help texts, how it is granted, the
 * runtime permissions behind it (none for the overlay and write-settings pages), the SDK range
 * in which it applies and whether the app works without it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.List;

public final class PermissionRequest {
    public final String id;
    public final int titleRes;
    public final int helpRes;
    public final PermissionGroup group;
    public final List<String> permissions;
    public final int minSdk;
    public final int maxSdk;
    public final boolean optional;

    public PermissionRequest(String id, int titleRes, int helpRes, PermissionGroup group, List<String> permissions,
                             int minSdk, int maxSdk, boolean optional) {
        this.id = id;
        this.titleRes = titleRes;
        this.helpRes = helpRes;
        this.group = group;
        this.permissions = permissions;
        this.minSdk = minSdk;
        this.maxSdk = maxSdk;
        this.optional = optional;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /** Granted when every runtime permission is, or when the overlay or write-settings page allows it. */
    public boolean isGranted(Context context) {
        switch (group) {
            case OVERLAY:
                return PermissionChecks.canDrawOverlays(context);
            case WRITE_SETTINGS:
                return PermissionChecks.canWriteSettings(context);
            default:
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
        }
    }
}

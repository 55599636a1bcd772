/*
 * Static pass-through to Activity.shouldShowRequestPermissionRationale for one permission string.
 */
package unnamed;

import android.app.Activity;

public abstract class PermissionHelper {

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}

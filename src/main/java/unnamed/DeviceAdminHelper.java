/*
 * The unit's lock through the device admin grant: whether this app may lock the screen, locking it
 * (DevicePolicyManager.lockNow), and whether the screen is on and unlocked,
 * which ScreenConfigSync asks before it writes the screen config (null when the service is absent).
 */
package unnamed;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

public final class DeviceAdminHelper {
    private DeviceAdminHelper() {
    }

    /** Whether this app is an active device admin, which locking needs. */
    public static boolean canLock(Context context) {
        DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        java.util.List<ComponentName> admins = policy != null ? policy.getActiveAdmins() : null;
        return admins != null && admins.stream().anyMatch(admin -> admin.getPackageName().equals(context.getPackageName()));
    }

    public static void requestLock(Context context, String reason) {
        if (!canLock(context)) {
            AppLog.warn("DeviceAdminHelper: the unit cannot be locked, no device admin grant (" + reason + ")");
            return;
        }
        AppLog.info("DeviceAdminHelper: locking the unit for " + reason);
        ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
    }

    /** Whether the screen is on. */
    public static Boolean isAllowed(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power == null ? null : power.isInteractive();
    }

    /** Whether the keyguard holds the screen. */
    public static Boolean isBlocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard == null ? null : keyguard.isKeyguardLocked();
    }
}

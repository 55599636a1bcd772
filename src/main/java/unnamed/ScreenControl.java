/*
 * Turns the unit's screen off for the SCREEN_OFF automation command: through the device admin
 * (DevicePolicyManager.lockNow), which the command requires; false when the app is not an admin.
 */
package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

public final class ScreenControl {
    private ScreenControl() {
    }

    public static boolean turnScreenOff(Context context) {
        DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (policy == null || !AutomationReceiver.hasDeviceAdmin(context)) {
            return false;
        }
        policy.lockNow();
        return true;
    }
}

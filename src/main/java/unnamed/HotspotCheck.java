/*
 * Tells whether this unit's own Wi-Fi hotspot (soft AP) is up, from the platform's hidden
 * getWifiApState (13 = enabled) read through reflection. An unreadable state counts as not up.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class HotspotCheck {
    /** WifiManager.WIFI_AP_STATE_ENABLED, which the public API does not expose. */
    public static final int WIFI_AP_STATE_ENABLED = 13;

    private HotspotCheck() {
    }

    public static SoftApState readState(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Object value = wifi.getClass().getMethod("getWifiApState").invoke(wifi);
            if (!(value instanceof Integer)) return SoftApState.UNKNOWN;
            return ((Integer) value) == WIFI_AP_STATE_ENABLED ? SoftApState.ENABLED : SoftApState.NOT_ENABLED;
        } catch (Exception e) {
            return SoftApState.UNKNOWN;
        }
    }

    public static boolean isHotspotUp(Context context) {
        return readState(context) == SoftApState.ENABLED;
    }
}

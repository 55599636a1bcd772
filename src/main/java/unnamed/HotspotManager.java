/*
 * Switches this unit's own Wi-Fi hotspot (soft AP) on and off through the platform's hidden
 * WifiManager.setWifiApEnabled (head units run the app with the rights that it needs; elsewhere the
 * call fails and setEnabled answers false). generation counts the switch requests, so a check
 * that slept can tell whether another request came in meanwhile. The state is read with
 * HotspotCheck.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

public final class HotspotManager {
    public static final HotspotManager INSTANCE = new HotspotManager();

    public static volatile int generation;

    private HotspotManager() {
    }

    public final boolean setEnabled(Context context, boolean enabled) {
        generation++;
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Object result = wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class).invoke(wifi, null, enabled);
            boolean accepted = Boolean.TRUE.equals(result);
            Log4.info("HotspotManager: asked the access point " + (enabled ? "up" : "down") + (accepted ? "" : "; the system refused"));
            return accepted;
        } catch (Exception e) {
            Log4.warn("HotspotManager: the access point cannot be switched by this app: " + e);
            return false;
        }
    }

    public static boolean isEnabled(Context context) {
        return HotspotCheck.isHotspotUp(context);
    }

    /** Waits up to 8 s for the access point to go down; true once it is down. */
    public static boolean awaitDisabled(Context context) {
        long deadline = SystemClock.elapsedRealtime() + 8000L;
        while (isEnabled(context)) {
            if (SystemClock.elapsedRealtime() >= deadline) {
                return false;
            }
            try {
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return !isEnabled(context);
            }
        }
        return true;
    }
}

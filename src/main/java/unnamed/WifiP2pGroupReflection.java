/*
 * Looks up WifiP2pGroup.getNetworkId once by reflection when the class loads and caches the
 * Method.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pGroup;

import java.lang.reflect.Method;

public abstract class WifiP2pGroupReflection {
    public static final Method getNetworkIdMethod;

    static {
        Method m = null;
        try {
            m = WifiP2pGroup.class.getMethod("getNetworkId");
        } catch (final Exception ignored) {
            // hidden API may be missing on this platform
        }
        // Stays null when the lookup failed, so callers must check before invoking.
        getNetworkIdMethod = m;
    }
}

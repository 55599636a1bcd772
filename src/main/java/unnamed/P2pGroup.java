/*
 * One local-only hotspot session that this unit holds for a phone: the platform's reservation
 * once it has started, the registry it is listed in while a start is pending, and the handler its
 * callbacks run on. closed marks a session that was given up; a reservation that arrives after
 * that is released at once. state is the hotspot's state once it has started (its live frequency
 * is kept there by DispatchCallback kind 3), and capabilityStore the settings that remember a
 * radio seen above 2.4 GHz.
 */
package unnamed;

import android.net.MacAddress;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

public final class P2pGroup {
    public final StateRegistry registry;
    public final Handler handler;
    public final Object lock = new Object();
    public volatile boolean closed;
    public boolean started;
    public WifiManager.LocalOnlyHotspotReservation reservation;
    public volatile HotspotState state;
    public final AppSettings capabilityStore;

    public P2pGroup(StateRegistry registry, Handler handler, AppSettings capabilityStore) {
        this.registry = registry;
        this.handler = handler;
        this.capabilityStore = capabilityStore;
    }

    /** Gives the session up and releases its reservation. */
    public void close() {
        synchronized (lock) {
            closed = true;
        }
        clearReservation(this);
        registry.unregister(this);
    }

    public static void clearReservation(P2pGroup group) {
        WifiManager.LocalOnlyHotspotReservation held;
        synchronized (group.lock) {
            held = group.reservation;
            group.reservation = null;
            group.started = false;
        }
        closeReservation(held);
    }

    public static void closeReservation(WifiManager.LocalOnlyHotspotReservation reservation) {
        if (reservation == null) return;
        try {
            reservation.close();
        } catch (Exception e) {
            AppLog.warn("LocalHotspot: closing the reservation failed: " + e.getMessage());
        }
    }

    /** The network that the started hotspot offers: name, passphrase, security, BSSID and band. */
    public static WifiStartedEvent createInfo(P2pGroup group, WifiManager.LocalOnlyHotspotReservation reservation) {
        if (Build.VERSION.SDK_INT >= 30) {
            SoftApConfiguration config = reservation.getSoftApConfiguration();
            MacAddress bssid = config.getBssid();
            return new WifiStartedEvent(config.getSecurityType(), config.getBand(), config.getSsid(),
                    config.getPassphrase(), bssid != null ? bssid.toString() : null);
        }
        WifiConfiguration config = reservation.getWifiConfiguration();
        if (config == null) {
            return new WifiStartedEvent(0, 0, null, null, null);
        }
        return new WifiStartedEvent(config.allowedKeyManagement.isEmpty() ? 0 : 1, 1, config.SSID, config.preSharedKey, config.BSSID);
    }
}

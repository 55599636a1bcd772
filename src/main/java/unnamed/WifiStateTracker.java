/*
 * The car unit's Wi-Fi state as the home screen shows it (SSID, band, signal), re-read off the
 * main thread on EXECUTOR whenever a Wi-Fi broadcast arrives (EventDispatchReceiver kind 6 runs a
 * WifiStateTask) and published in state.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class WifiStateTracker {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final Context context;
    /** The latest Snapshot, or null before the first read. */
    public final MutableStateFlow<Snapshot> state = StateFlowKt.MutableStateFlow(null);

    public WifiStateTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One reading: whether Wi-Fi is on, the network's SSID (null when none), its frequency and signal. */
    public static final class Snapshot {
        public final boolean enabled;
        public final String ssid;
        public final int frequencyMhz;
        public final int rssi;

        public Snapshot(boolean enabled, String ssid, int frequencyMhz, int rssi) {
            this.enabled = enabled;
            this.ssid = ssid;
            this.frequencyMhz = frequencyMhz;
            this.rssi = rssi;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Snapshot)) return false;
            Snapshot s = (Snapshot) o;
            return enabled == s.enabled && java.util.Objects.equals(ssid, s.ssid) && frequencyMhz == s.frequencyMhz && rssi == s.rssi;
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(enabled, ssid, frequencyMhz, rssi);
        }
    }

    public void refresh() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            state.setValue(new Snapshot(false, null, 0, 0));
            return;
        }
        WifiInfo info = wifi.getConnectionInfo();
        String ssid = info != null ? info.getSSID() : null;
        // The framework reports "<unknown ssid>" while not connected or without location access.
        if (ssid != null && (ssid.equals(WifiManager.UNKNOWN_SSID) || ssid.isEmpty())) {
            ssid = null;
        } else if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        state.setValue(new Snapshot(wifi.isWifiEnabled(), ssid, info != null ? info.getFrequency() : 0, info != null ? info.getRssi() : 0));
    }
}

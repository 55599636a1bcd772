/*
 * What this unit's Wi-Fi looked like when a local-only hotspot started: whether Wi-Fi was on and
 * the state of the soft AP.
 */
package unnamed;

public final class HotspotState {
    public final boolean wifiEnabled;
    public final SoftApState softAp;

    public HotspotState(boolean wifiEnabled, SoftApState softAp) {
        this.wifiEnabled = wifiEnabled;
        this.softAp = softAp;
    }

    @Override
    public String toString() {
        return "HotspotState(wifiEnabled=" + wifiEnabled + ", softAp=" + softAp + ")";
    }
}

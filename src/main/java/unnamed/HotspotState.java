/*
 * What this unit's Wi-Fi looked like when a local-only hotspot started: whether Wi-Fi was on and
 * the state of the soft AP; then, while it runs, the bands it was given (bit 0 is 2.4 GHz), the
 * live frequency in MHz (0 while unknown) and the id of the frequency request that may update it.
 */
package unnamed;

public final class HotspotState {
    public final boolean wifiEnabled;
    public final SoftApState softAp;
    public int bands;
    public int frequency;
    public int requestId;

    public HotspotState(boolean wifiEnabled, SoftApState softAp) {
        this.wifiEnabled = wifiEnabled;
        this.softAp = softAp;
    }

    @Override
    public String toString() {
        return "HotspotState(wifiEnabled=" + wifiEnabled + ", softAp=" + softAp + ")";
    }
}

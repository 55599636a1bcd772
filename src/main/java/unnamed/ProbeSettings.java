/*
 * The Wi-Fi reading of the performance overlay (its WIFI line): signal strength in dBm and link
 * speed in Mbps.
 */
package unnamed;

public final class ProbeSettings {
    public final int rssiDbm;
    public final int linkSpeedMbps;

    public ProbeSettings(int rssiDbm, int linkSpeedMbps) {
        this.rssiDbm = rssiDbm;
        this.linkSpeedMbps = linkSpeedMbps;
    }
}

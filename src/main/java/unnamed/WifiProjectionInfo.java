/*
 * What the wireless projection service reports about its Wi-Fi side, from which the setup link
 * (QR code) for the phone is built: how the phone is connected and over which transport, the
 * listening port, the Bluetooth adapter's name and MAC, and the hotspot's SSID, passkey, BSSID and
 * address. Any of them may be missing.
 */
package unnamed;

public final class WifiProjectionInfo {
    public final ConnectionType3 connectionType;
    public final ConnectionType3 transportType;
    public final Integer port;
    public final String adapterName;
    public final String bluetoothMac;
    public final String ssid;
    public final String passkey;
    public final String bssid;
    public final String ip;

    public WifiProjectionInfo(ConnectionType3 connectionType, ConnectionType3 transportType, Integer port, String adapterName,
            String bluetoothMac, String ssid, String passkey, String bssid, String ip) {
        this.connectionType = connectionType;
        this.transportType = transportType;
        this.port = port;
        this.adapterName = adapterName;
        this.bluetoothMac = bluetoothMac;
        this.ssid = ssid;
        this.passkey = passkey;
        this.bssid = bssid;
        this.ip = ip;
    }
}

/*
 * The Wi-Fi network this unit is joined to, as the ESP32 relay hands it to the phone when no
 * Wi-Fi Direct group is up: its name and this unit's address on it (the framework does not give
 * out the passphrase, so it stays null).
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class WifiNetwork {
    public final String ssid;
    public final String ipAddress;
    public final String passphrase;

    public WifiNetwork(String ssid, String ipAddress, String passphrase) {
        this.ssid = ssid;
        this.ipAddress = ipAddress;
        this.passphrase = passphrase;
    }

    /** Null while Wi-Fi is not connected. */
    public static WifiNetwork current(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        if (info == null || info.getNetworkId() == -1) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        int ip = info.getIpAddress();
        String address = ip == 0 ? null
                : (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
        return new WifiNetwork(ssid, address, null);
    }
}

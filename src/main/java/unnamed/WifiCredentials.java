/*
 * The Wi-Fi network a native Android Auto connection hands the phone: its SSID and passphrase.
 */
package unnamed;

public final class WifiCredentials {
    public final String ssid;
    public final String password;

    public WifiCredentials(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
}

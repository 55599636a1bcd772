/*
 * The Wi-Fi snapshot that the ESP32 relay hands to the phone so that it can reach this unit's
 * wireless server: network name, server address and port, BSSID, passphrase and the time (in
 * whole seconds) it was taken. It is complete once the name, address and port are known.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public final class ConnectionConfig {
    public final String ssid;
    public final String ipAddress;
    public final String bssid;
    public final String passphrase;
    public final int port;
    public final long timestamp;

    public ConnectionConfig(String ssid, String ipAddress, String bssid, String passphrase) {
        this(ssid, ipAddress, bssid, passphrase, 5288, 0L);
    }

    public ConnectionConfig(String ssid, String ipAddress, String bssid, String passphrase, int port, long timestamp) {
        this.ssid = ssid;
        this.ipAddress = ipAddress;
        this.bssid = bssid;
        this.passphrase = passphrase;
        this.port = port;
        this.timestamp = timestamp;
    }

    public boolean isComplete() {
        return ssid.length() != 0 && ipAddress.length() != 0 && port > 0;
    }

    public static ConnectionConfig withTimestamp(ConnectionConfig config, long seconds) {
        return new ConnectionConfig(config.ssid, config.ipAddress, config.bssid, config.passphrase, config.port, seconds);
    }

    /** The snapshot as the relay reads it: its fields on separate lines, in UTF-8. */
    public byte[] encode() {
        return (ssid + "\n" + passphrase + "\n" + ipAddress + "\n" + port + "\n" + bssid + "\n" + timestamp)
                .getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ConnectionConfig)) return false;
        ConnectionConfig that = (ConnectionConfig) other;
        return ssid.equals(that.ssid) && ipAddress.equals(that.ipAddress) && bssid.equals(that.bssid)
                && passphrase.equals(that.passphrase) && port == that.port && timestamp == that.timestamp;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(ssid, ipAddress, bssid, passphrase, port, timestamp);
    }

    @Override
    public String toString() {
        return "Config(ssid=" + ssid + ", ip=" + ipAddress + ", port=" + port + ", bssid=" + bssid + ")";
    }
}

/*
 * What a wireless CarPlay StartSession tells the iPhone: this unit's addresses on the Wi-Fi
 * network, the session identifier, the network's SSID, passphrase and channel, and the app's
 * bundle id and version.
 */
package unnamed;

import java.util.List;

public final class StartSessionConfig {
    public final List addresses;
    public final int sessionIdentifier;
    public final String ssid;
    public final String passphrase;
    public final String bundleId;
    public final String appVersion;
    public final int channel;

    public StartSessionConfig(List addresses, int sessionIdentifier, String ssid, String passphrase, String bundleId, String appVersion, int channel) {
        this.addresses = addresses;
        this.sessionIdentifier = sessionIdentifier;
        this.ssid = ssid;
        this.passphrase = passphrase;
        this.bundleId = bundleId;
        this.appVersion = appVersion;
        this.channel = channel;
    }
}

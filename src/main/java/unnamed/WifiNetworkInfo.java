/*
 * Immutable record of a Wi-Fi network's IPv4 address, address list, SSID, passphrase and channel,
 * with value equality, hash and text form over all five fields.
 */
package unnamed;

import java.net.Inet4Address;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class WifiNetworkInfo {
    public final Inet4Address ipv4;
    public final List<String> addresses;
    public final String ssid;
    /**
     * Of the object fields, only passphrase may be null; equals and hashCode tolerate null here,
     * but they dereference ipv4, addresses and ssid directly.
     */
    public final String passphrase;
    public final int channel;

    public WifiNetworkInfo(Inet4Address ipv4, List<String> addresses, String ssid, String passphrase, int channel) {
        this.ipv4 = ipv4;
        this.addresses = addresses;
        this.ssid = ssid;
        this.passphrase = passphrase;
        this.channel = channel;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof WifiNetworkInfo)) {
                return false;
            }
            WifiNetworkInfo wifiNetworkInfo = (WifiNetworkInfo) obj;
            // Any differing field makes the objects unequal; ipv4 uses its own equals, while the
            // other object fields go through the null-tolerant areEqual.
            if (!this.ipv4.equals(wifiNetworkInfo.ipv4) || !Intrinsics.areEqual(this.addresses, wifiNetworkInfo.addresses) || !Intrinsics.areEqual(this.ssid, wifiNetworkInfo.ssid) || !Intrinsics.areEqual(this.passphrase, wifiNetworkInfo.passphrase) || this.channel != wifiNetworkInfo.channel) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, matching the order used in
        // equals.
        int result = ((((this.ipv4.hashCode() * 31) + this.addresses.hashCode()) * 31) + this.ssid.hashCode()) * 31;
        String str = this.passphrase;
        // A null passphrase contributes 0, so two records that differ only by a null passphrase
        // versus another value still hash differently in the usual case.
        return ((result + (str == null ? 0 : str.hashCode())) * 31) + this.channel;
    }

    @Override
    public String toString() {
        return "WifiNetworkInfo(ipv4=" + this.ipv4 + ", addresses=" + this.addresses + ", ssid=" + this.ssid + ", passphrase=" + this.passphrase + ", channel=" + this.channel + ')';
    }
}

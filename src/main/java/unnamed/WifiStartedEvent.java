/*
 * Immutable value record of a started Wi-Fi network (ssid, passphrase, security type, bssid and
 * band mask), with field-by-field equality, a matching hash and a readable toString.
 */
package unnamed;

public final class WifiStartedEvent extends BaseResult {
    public final String ssid;
    public final String passphrase;
    public final int securityType;
    public final String bssid;
    public final int bandMask;

    public WifiStartedEvent(int securityType, int bandMask, String ssid, String passphrase, String bssid) {
        this.ssid = ssid;
        this.passphrase = passphrase;
        this.securityType = securityType;
        this.bssid = bssid;
        this.bandMask = bandMask;
    }

    @Override
    public final boolean equals(Object other) {
        WifiStartedEvent wifiInfo;
        if (this == other) {
            return true;
        }
        if (!(other instanceof WifiStartedEvent)) {
            return false;
        }
        // The string fields compare through equalsNullSafe, so two nulls count as equal; the int
        // fields compare directly.
        if (!java.util.Objects.equals(this.ssid, (wifiInfo = (WifiStartedEvent) other).ssid)) {
            return false;
        }
        if (!java.util.Objects.equals(this.passphrase, wifiInfo.passphrase)) {
            return false;
        }
        if (this.securityType != wifiInfo.securityType) {
            return false;
        }
        if (!java.util.Objects.equals(this.bssid, wifiInfo.bssid)) {
            return false;
        }
        return this.bandMask == wifiInfo.bandMask;
    }

    @Override
    public final int hashCode() {
        String str = this.ssid;
        // This is a 31-multiplier fold over the five fields in the same order equals uses, with a
        // null string counting as 0. For example, all strings null, securityType 1 and bandMask 2
        // give ((0*31+1)*31+0)*31+2 = 963.
        int hash = (str == null ? 0 : str.hashCode()) * 31;
        String it = this.passphrase;
        int typeHash = ((hash + (it == null ? 0 : it.hashCode())) * 31 + this.securityType) * 31;
        String ssidHash = this.bssid;
        return (typeHash + (ssidHash != null ? ssidHash.hashCode() : 0)) * 31 + this.bandMask;
    }

    @Override
    public final String toString() {
        // Produces Started(ssid=…, passphrase=…, securityType=…, bssid=…, bandMask=N), with
        // appendIntChar appending the final int and the closing parenthesis.
        return new StringBuilder("Started(ssid=").append(this.ssid).append(", passphrase=").append(this.passphrase).append(", securityType=").append(this.securityType).append(", bssid=").append(this.bssid).append(", bandMask=").append(this.bandMask).append(')').toString();
    }
}

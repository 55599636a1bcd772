/*
 * Value object for a display's network endpoint and Wi-Fi credentials: IP address, port, SSID,
 * key, BSSID, security mode and a generation number. All fields are final, so a change means a new
 * instance. withGeneration copies every field but generation, which lets a newer record be told
 * apart from an otherwise equal older one. equals compares all seven fields, with the strings
 * compared through AaConnectionUtils.equalsNullSafe.
 */
package unnamed;

import kotlin.text.StringsKt;

public final class DisplayInfo {

    public final String ipAddress;

    public final int port;

    public final String ssid;

    public final String key;

    public final String bssid;

    public final String securityMode;

    public final long generation;

    /**
     * The short form fills in port 5288, security mode WPA2_PERSONAL and generation 1.
     */
    public DisplayInfo(String ipAddress, String ssid, String key, String bssid) {
        this(ipAddress, 5288, ssid, key, bssid, "WPA2_PERSONAL", 1);
    }

    public DisplayInfo(String ipAddress, int port, String ssid, String key, String bssid,
            String securityMode, long generation) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.ssid = ssid;
        this.key = key;
        this.bssid = bssid;
        this.securityMode = securityMode;
        this.generation = generation;
    }

    /**
     * Copies every other field unchanged; only generation differs, so the copy is not equal to
     * displayInfo unless the generations match.
     */
    public static DisplayInfo withGeneration(DisplayInfo displayInfo, long generation) {
        return new DisplayInfo(
                displayInfo.ipAddress,
                displayInfo.port,
                displayInfo.ssid,
                displayInfo.key,
                displayInfo.bssid,
                displayInfo.securityMode,
                generation);
    }

    /**
     * Port, security mode and generation are not checked; only the four strings must be non-blank,
     * by whatever StringUtils2.isBlank treats as blank.
     */
    public boolean isComplete() {
        return !StringsKt.isBlank(ipAddress)
                && !StringsKt.isBlank(ssid)
                && !StringsKt.isBlank(key)
                && !StringsKt.isBlank(bssid);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DisplayInfo)) {
            return false;
        }

        DisplayInfo other = (DisplayInfo) obj;

        return java.util.Objects.equals(ipAddress, other.ipAddress)
                && port == other.port
                && java.util.Objects.equals(ssid, other.ssid)
                && java.util.Objects.equals(key, other.key)
                && java.util.Objects.equals(bssid, other.bssid)
                && java.util.Objects.equals(securityMode, other.securityMode)
                && generation == other.generation;
    }

    /**
     * Follows equals field by field with the usual multiply-by-31 chaining. The long generation is
     * folded to an int by XOR of its high and low halves, so generation 1 adds 1.
     */
    @Override
    public int hashCode() {
        int result = java.util.Objects.hashCode(ipAddress);
        result = 31 * result + port;
        result = 31 * result + java.util.Objects.hashCode(ssid);
        result = 31 * result + java.util.Objects.hashCode(key);
        result = 31 * result + java.util.Objects.hashCode(bssid);
        result = 31 * result + java.util.Objects.hashCode(securityMode);
        result = 31 * result + (int) (generation ^ (generation >>> 32));

        return result;
    }

    @Override
    public String toString() {
        return "DisplayInfo(ipAddress=" + ipAddress
                + ", port=" + port
                + ", ssid=" + ssid
                + ", key=" + key
                + ", bssid=" + bssid
                + ", securityMode=" + securityMode
                + ", generation=" + generation
                + ')';
    }
}

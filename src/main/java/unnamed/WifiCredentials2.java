/*
 * Holds a named Wi-Fi network's name, passphrase and persistent flag as an immutable value, with
 * equality, hashing and text built from those fields.
 */
package unnamed;

public final class WifiCredentials2 extends NetworkInfoUtilsBase {
    public final String networkName;
    public final String passphrase;
    public final boolean persistent;

    public WifiCredentials2(String str, boolean z, String str2) {
        super();
        // getClass throws NullPointerException on a null name or passphrase, so both fields are
        // always non-null.
        str.getClass();
        str2.getClass();
        this.networkName = str;
        this.passphrase = str2;
        this.persistent = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WifiCredentials2)) {
            return false;
        }
        WifiCredentials2 wifiCredentials2 = (WifiCredentials2) obj;
        // Two instances are equal only when all three fields match; hashCode uses the same three
        // fields, so equal values hash alike.
        return java.util.Objects.equals(this.networkName, wifiCredentials2.networkName) && java.util.Objects.equals(this.passphrase, wifiCredentials2.passphrase) && this.persistent == wifiCredentials2.persistent;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        return KeyLogUtils.hash3(this.networkName.hashCode() * 31, 31, this.passphrase) + (this.persistent ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Named(networkName=");
        sb.append(this.networkName);
        sb.append(", passphrase=");
        sb.append(this.passphrase);
        sb.append(", persistent=");
        return FragmentHelpers.appendBoolAndChar(sb, this.persistent, ')');
    }
}

/*
 * Value type that matches on a non-null MAC address string, with equality, hash and toString all
 * taken from that string.
 */
package unnamed;

public final class MacMatch extends BaseModule {
    public final String mac;

    public MacMatch(String mac) {
        // A null mac fails here with NullPointerException, so equals and hashCode can rely on it.
        mac.getClass();
        this.mac = mac;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MacMatch)) {
            return false;
        }
        MacMatch match = (MacMatch) other;
        if (!java.util.Objects.equals(mac, match.mac)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return mac.hashCode();
    }

    @Override
    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("Match(mac="), mac, ')');
    }
}

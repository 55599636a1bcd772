/*
 * Value object that carries a MAC string, non-null from construction, with equality and hashing on
 * that string alone.
 */
package unnamed;

public final class WakeCommand {
    public final String mac;

    public WakeCommand(String str) {
        // Null is rejected here, so hashCode can call mac.hashCode without a check.
        str.getClass();
        this.mac = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WakeCommand)) {
            return false;
        }
        WakeCommand other = (WakeCommand) obj;
        return java.util.Objects.equals(this.mac, other.mac);
    }

    public final int hashCode() {
        return this.mac.hashCode();
    }

    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("Wake(mac="), this.mac, ')');
    }
}

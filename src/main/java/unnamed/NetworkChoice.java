/*
 * Value that pairs a BSSID string with the NetworkSource it came from. Equality and hashing use
 * both fields, so the same BSSID coming from two sources counts as two different choices in sets
 * and maps.
 */
package unnamed;

public final class NetworkChoice {
    public final String bssid;
    public final NetworkSource source;

    public NetworkChoice(String bssid, NetworkSource source) {
        this.bssid = bssid;
        this.source = source;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NetworkChoice)) {
            return false;
        }
        NetworkChoice networkChoice = (NetworkChoice) other;
        return this.bssid.equals(networkChoice.bssid) && this.source == networkChoice.source;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiplier of 31: the bssid hash times 31, plus the source hash.
        return this.source.hashCode() + (this.bssid.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Choice(bssid=" + this.bssid + ", source=" + this.source + ")";
    }
}

/*
 * Stateless WifiBand value: all instances are equal to each other and share one fixed hash, and
 * toString carries the explanation of why no channel is known.
 */
package unnamed;

public final class UnavailableChannel extends WifiBand {
    @Override
    public final boolean equals(Object obj) {
        return this == obj || obj instanceof UnavailableChannel;
    }

    @Override
    public final int hashCode() {
        return 1666065359;
    }

    @Override
    public final String toString() {
        return "Unavailable(reason=this unit cannot name the group's channel: it reports no group frequency (WifiP2pGroup carries one from Android 10 only) and it is not joined to a WiFi network whose channel the group would share)";
    }
}

/*
 * Value object for a peer: an address, an optional display name and a set of sources, with
 * equality over all three.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class PeerInfo {
    public final String address;
    public final String name;
    public final LinkedHashSet sources;

    public PeerInfo(String address, String displayName, LinkedHashSet sources) {
        this.address = address;
        this.name = displayName;
        this.sources = sources;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PeerInfo)) return false;
        PeerInfo peer = (PeerInfo) other;
        if (!this.address.equals(peer.address)) return false;
        if (!java.util.Objects.equals(this.name, peer.name)) return false;
        // Set equality ignores insertion order, so peers whose sources were added in a different
        // order are still equal.
        return this.sources.equals(peer.sources);
    }

    @Override
    public final int hashCode() {
        int hash = this.address.hashCode() * 31;
        String name = this.name;
        // Combines the parts as (address*31 + name)*31 + sources, with a null name counted as 0,
        // matching equals.
        return this.sources.hashCode() + ((hash + (name == null ? 0 : name.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "Peer(address=" + this.address + ", name=" + this.name + ", sources=" + this.sources + ")";
    }
}

/*
 * Immutable value pairing an int hfp with a long peer, with equality, hashing and text derived
 * from both fields.
 */
package unnamed;

public final class PeerSnapshot {
    public final int hfp;
    public final long peer;

    public PeerSnapshot(int n, long l) {
        this.hfp = n;
        this.peer = l;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof PeerSnapshot)) {
            return false;
        }
        PeerSnapshot snapshot = (PeerSnapshot)object;
        if (this.hfp != snapshot.hfp) {
            return false;
        }
        return this.peer == snapshot.peer;
    }

    @Override
    public final int hashCode() {
        int n = this.hfp;
        long l = this.peer;
        // Folds the long's high and low 32 bits together as Long.hashCode does, then adds 31 times
        // hfp: hfp 2 and peer 5 give 62 + 5 = 67.
        return n * 31 + (int)(l ^ (l >>> 32));
    }

    @Override
    public final String toString() {
        return new StringBuilder("Snapshot(hfp=").append(this.hfp).append(", peer=").append(this.peer).append(')').toString();
    }
}

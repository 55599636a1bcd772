/*
 * Immutable value holding three teardown flags and a stop timestamp, with equals, hashCode and
 * toString over all four fields. copy derives a new value from an existing one, using a bit mask
 * to choose per flag between keeping the old value and taking a fixed or supplied one; the
 * timestamp always carries over. toString and hashCode also include a stopped property that is
 * always true.
 */
package unnamed;

public final class P2pTeardown {

    public final boolean groupRemoved;

    public final boolean channelClosed;

    public final boolean keptGroup;

    public final long stoppedAtMs;

    /**
     * Arguments are positional: cancelledConnect fills channelClosed and removedGroup fills
     * keptGroup.
     */
    public P2pTeardown(boolean groupRemoved, boolean cancelledConnect, boolean removedGroup, long stoppedAtMs) {
        this.groupRemoved = groupRemoved;
        this.channelClosed = cancelledConnect;
        this.keptGroup = removedGroup;
        this.stoppedAtMs = stoppedAtMs;
    }

    /** A set bit in the mask keeps the source's value; a clear bit takes the new one. */
    public static P2pTeardown copy(P2pTeardown group_removed, boolean error_occured, int keptGroup) {
        // Example: mask 2 keeps groupRemoved, takes error_occured for channelClosed and sets
        // keptGroup true; mask 0 gives true, error_occured, true. Bits other than 2, 4 and 8 are
        // ignored.
        boolean newGroupRemoved = (keptGroup & 2) != 0 ? group_removed.groupRemoved : true;
        boolean newChannelClosed = (keptGroup & 4) != 0 ? group_removed.channelClosed : error_occured;
        boolean newKeptGroup = (keptGroup & 8) != 0 ? group_removed.keptGroup : true;
        return new P2pTeardown(newGroupRemoved, newChannelClosed, newKeptGroup, group_removed.stoppedAtMs);
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof P2pTeardown) {
                P2pTeardown other = (P2pTeardown) object;
                if (this.groupRemoved == other.groupRemoved && this.channelClosed == other.channelClosed
                        && this.keptGroup == other.keptGroup && this.stoppedAtMs == other.stoppedAtMs) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 38161 is the contribution of the constant stopped=true (1231 * 31).
        int result = (((38161 + (this.groupRemoved ? 1231 : 1237)) * 31 + (this.channelClosed ? 1231 : 1237)) * 31
                + (this.keptGroup ? 1231 : 1237)) * 31;
        long stopped = this.stoppedAtMs;
        // The long is folded by XOR of its high and low 32 bits, the same mix Long.hashCode uses.
        return result + (int) (stopped ^ stopped >>> 32);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("P2pTeardown(stopped=");
        builder.append(true);
        builder.append(", groupRemoved=");
        builder.append(this.groupRemoved);
        builder.append(", channelClosed=");
        builder.append(this.channelClosed);
        builder.append(", keptGroup=");
        builder.append(this.keptGroup);
        builder.append(", stoppedAtMs=");
        return KeyLogUtils.appendLongChar(builder, this.stoppedAtMs, ')');
    }
}

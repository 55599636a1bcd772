/*
 * Immutable value object holding fragment counts for one channel: the declared total, the observed
 * amount and the number of fragments. Equality and hashing cover all five fields.
 */
package unnamed;

public final class ChannelFragmentStats {
    public final int channel;
    public final StreamEvt type;
    public final int declaredTotal;
    public final long observed;
    public final int fragments;

    public ChannelFragmentStats(int channel, StreamEvt type, int declaredTotal, long observed, int fragments) {
        this.channel = channel;
        this.type = type;
        this.declaredTotal = declaredTotal;
        this.observed = observed;
        this.fragments = fragments;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelFragmentStats)) return false;
        final ChannelFragmentStats that = (ChannelFragmentStats) o;
        return (this.channel == that.channel)
                && (this.type == that.type)
                && (this.declaredTotal == that.declaredTotal)
                && (this.observed == that.observed)
                && (this.fragments == that.fragments);
    }

    @Override
    public int hashCode() {
        // Uses the usual multiplier of 31, and folds the long by XORing its high and low halves,
        // the same way Long.hashCode does.
        return ((((((((this.channel * 31) + this.type.hashCode()) * 31) + this.declaredTotal) * 31) + (int) (this.observed ^ (this.observed >>> 32))) * 31)
                + this.fragments);
    }

    @Override
    public String toString() {
        return "channel=" + this.channel + " fragments=" + this.fragments
                + " declaredTotal=" + this.declaredTotal
                + " observed=" + this.observed
                + " delta=" + (this.declaredTotal - this.observed);
    }
}

/*
 * Immutable value object for one arrival spike, compared and hashed by all five fields. toString
 * prints the millisecond fields divided by 1000 and adds a derived pairedComparable flag.
 */
package unnamed;

/**
 * Timing details of one arrival spike: the gaps measured for the pair of arrivals around it,
 * and the frame durations of both, which tell whether the gaps are comparable.
 */
public final class PairedArrivalSample {
    public final long arrivalSpikeElapsedMs;
    public final long pairedArrivalGapMs;
    /** null when the source gap is unknown */
    public final Long pairedSourceGapMs;
    public final long pairedPreviousDurationUs;
    public final long pairedDurationUs;

    public PairedArrivalSample(long arrivalSpikeElapsedMs,
                        long pairedArrivalGapMs, long pairedPreviousDurationUs, long pairedDurationUs,
                        Long pairedSourceGapMs) {
        this.arrivalSpikeElapsedMs = arrivalSpikeElapsedMs;
        this.pairedArrivalGapMs = pairedArrivalGapMs;
        this.pairedSourceGapMs = pairedSourceGapMs;
        this.pairedPreviousDurationUs = pairedPreviousDurationUs;
        this.pairedDurationUs = pairedDurationUs;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof also rejects null.
        if (!(other instanceof PairedArrivalSample)) return false;
        PairedArrivalSample that = (PairedArrivalSample) other;
        // The nullable source gap is compared through AaConnectionUtils.equalsNullSafe, and the
        // other fields with ==.
        return this.arrivalSpikeElapsedMs == that.arrivalSpikeElapsedMs &&
                this.pairedArrivalGapMs == that.pairedArrivalGapMs &&
                java.util.Objects.equals(this.pairedSourceGapMs, that.pairedSourceGapMs) &&
                this.pairedPreviousDurationUs == that.pairedPreviousDurationUs &&
                this.pairedDurationUs == that.pairedDurationUs;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR of its high and low halves, e.g. (1L << 32) | 1
        // gives 0. Fields are combined with multiplier 31 in the order equals checks them.
        int result = ((int) (this.arrivalSpikeElapsedMs ^ (this.arrivalSpikeElapsedMs >>> 32)) * 31)
                + (int) (this.pairedArrivalGapMs ^ (this.pairedArrivalGapMs >>> 32));
        int sourceGap = result * 31;
        Long gap = this.pairedSourceGapMs;
        // A null source gap contributes 0, the same as a gap whose Long hash is 0.
        result = (gap != null ? gap.hashCode() : 0) + sourceGap;
        result = result * 31
                + (int) (this.pairedPreviousDurationUs ^ (this.pairedPreviousDurationUs >>> 32));
        return result * 31 + (int) (this.pairedDurationUs ^ (this.pairedDurationUs >>> 32));
    }

    @Override
    public String toString() {
        Long sourceGap = this.pairedSourceGapMs;
        // Integer division, so 2500 prints as 2. The Us fields print unchanged, and a null source
        // gap prints as unknown. pairedComparable is true only when the source gap is known and
        // both durations are equal.
        return "arrivalSpikeElapsedMs=" + (arrivalSpikeElapsedMs / 1000L)
                + ", pairedArrivalGapMs=" + (pairedArrivalGapMs / 1000L)
                + ", pairedSourceGapMs=" + (sourceGap != null ? (sourceGap / 1000L) : "unknown") 
                + ", pairedPreviousDurationUs=" + pairedPreviousDurationUs
                + ", pairedDurationUs=" + pairedDurationUs
                + ", pairedComparable=" + (sourceGap != null && this.pairedPreviousDurationUs == this.pairedDurationUs);
    }
}

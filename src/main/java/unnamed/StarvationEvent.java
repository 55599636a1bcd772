/*
 * Immutable record of one starvation moment, with value equality over all six fields. It holds a
 * timestamp, the available and target frame counts, the ages of the last arrival and last PCM, and
 * an output frame budget.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class StarvationEvent {
    public final long atMs;
    public final int availableFrames;
    public final int targetFrames;
    /**
     * These ages are boxed so they may be null, and equals and hashCode handle the null case
     * explicitly.
     */
    public final Long lastArrivalAgeMs;
    public final Long lastPcmAgeMs;
    public final int outputBudgetFrames;

    public StarvationEvent(long atMs, int availableFrames, int targetFrames, Long lastArrivalAgeMs,
            Long lastPcmAgeMs, int outputBudgetFrames) {
        this.atMs = atMs;
        this.availableFrames = availableFrames;
        this.targetFrames = targetFrames;
        this.lastArrivalAgeMs = lastArrivalAgeMs;
        this.lastPcmAgeMs = lastPcmAgeMs;
        this.outputBudgetFrames = outputBudgetFrames;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StarvationEvent)) {
            return false;
        }
        StarvationEvent other = (StarvationEvent) o;
        if (atMs != other.atMs) {
            return false;
        }
        if (availableFrames != other.availableFrames) {
            return false;
        }
        if (targetFrames != other.targetFrames) {
            return false;
        }
        if (!Intrinsics.areEqual(lastArrivalAgeMs, other.lastArrivalAgeMs)) {
            return false;
        }
        if (!Intrinsics.areEqual(lastPcmAgeMs, other.lastPcmAgeMs)) {
            return false;
        }
        return outputBudgetFrames == other.outputBudgetFrames;
    }

    @Override
    public final int hashCode() {
        long atMs = this.atMs;
        // Uses the standard multiply-by-31 chain. The long is folded to an int by XORing its high
        // and low halves: e.g. atMs 0x1_00000002 folds to 1 ^ 2 = 3.
        int result = (((int) (atMs ^ atMs >>> 32) * 31 + availableFrames) * 31 + targetFrames) * 31;
        Long lastArrival = this.lastArrivalAgeMs;
        // A null age contributes 0, the same as an age of 0L, whose hash is also 0.
        int withArrival = (result + (lastArrival == null ? 0 : lastArrival.hashCode())) * 31;
        Long lastPcm = this.lastPcmAgeMs;
        return (withArrival + (lastPcm != null ? lastPcm.hashCode() : 0)) * 31 + outputBudgetFrames;
    }

    @Override
    public final String toString() {
        // The last field value and the closing ')' are handed to appendAndClose instead of being
        // appended inline.
        return TextBuilders.appendAndClose(new StringBuilder("Starvation(atMs=").append(atMs)
                .append(", availableFrames=").append(availableFrames)
                .append(", targetFrames=").append(targetFrames)
                .append(", lastArrivalAgeMs=").append(lastArrivalAgeMs)
                .append(", lastPcmAgeMs=").append(lastPcmAgeMs)
                .append(", outputBudgetFrames="), outputBudgetFrames, ')');
    }
}

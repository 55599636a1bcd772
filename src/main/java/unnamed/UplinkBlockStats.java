/*
 * Immutable value holding one window's uplink blocking figures. It is compared and hashed over all
 * five fields and rendered as a single log line that includes the blocked share of the window.
 */
package unnamed;

/**
 * Counts and durations of uplink writes that blocked during one measurement window.
 */
public final class UplinkBlockStats {

    public final int blockedWrites;
    public final int totalWrites;
    public final long windowMs;
    public final long blockedMs;
    public final long longestBlockedMs;

    public UplinkBlockStats(
        final int blockedWrites, final int totalWrites, final long windowMs, final long blockedMs, final long longestBlockedMs
    ) {
        super();

        this.blockedWrites = blockedWrites;
        this.totalWrites = totalWrites;
        this.windowMs = windowMs;
        this.blockedMs = blockedMs;
        this.longestBlockedMs = longestBlockedMs;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof UplinkBlockStats)) {
            return false;
        }

        final UplinkBlockStats that = (UplinkBlockStats) other;

        if (this.blockedWrites != that.blockedWrites) {
            return false;
        }

        if (this.totalWrites != that.totalWrites) {
            return false;
        }

        if (this.windowMs != that.windowMs) {
            return false;
        }

        if (this.blockedMs != that.blockedMs) {
            return false;
        }

        return this.longestBlockedMs == that.longestBlockedMs;
    }

    @Override
    public int hashCode() {
        // Int fields enter the hash directly, while long fields first fold their high and low 32
        // bits together with xor. The field order matches equals, so equal objects always hash
        // alike.
        int result = this.blockedWrites;

        result = 31 * result + this.totalWrites;
        result = 31 * result + (int) (this.windowMs ^ (this.windowMs >>> 32));
        result = 31 * result + (int) (this.blockedMs ^ (this.blockedMs >>> 32));
        result = 31 * result + (int) (this.longestBlockedMs ^ (this.longestBlockedMs >>> 32));

        return result;
    }

    @Override
    public String toString() {
        // The word write is pluralised whenever the count is not 1, including 0. Blocked time is
        // shown as a rounded-down percentage of the window: 250 ms blocked in a 1000 ms window
        // prints 25%, and a window of 0 or less prints 0 instead of dividing by zero.
        return "uplink blocked on " + this.blockedWrites + " write" + (this.blockedWrites == 1 ? "" : "s") + " of " + this.totalWrites + " in " + this.windowMs + "ms: blocked=" + this.blockedMs + "ms (" + (this.windowMs <= 0L ? 0 : ((int) (this.blockedMs * 100L / this.windowMs))) + "%), longest=" + this.longestBlockedMs + "ms";
    }
}

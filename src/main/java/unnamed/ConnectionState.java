/*
 * Mutable per-connection record with a name, counter, start time, active flag, timer and minValue,
 * which starts at Integer.MAX_VALUE so any real value is lower.
 */
package unnamed;

public final class ConnectionState {
    public int counter;
    public final String name;
    public long startTime;
    public boolean active;
    public ConnectionTimer timer;
    public int minValue;

    public ConnectionState(String name) {
        this.name = name;
        this.minValue = Integer.MAX_VALUE;
    }

    /**
     * Returns value minus offset floored at zero, e.g. (5, 8) gives 0 and (8, 5) gives 3.
     */
    public static long clampedDifference(long value, long offset) {
        long i = value - offset;
        return i < 0L ? 0L : i;
    }
}

/*
 * Mutable start and end values, plus min and max seeded at opposite long extremes so any compared
 * value narrows them.
 */
package unnamed;

public final class TimeRange {
    public long start;
    public long end;
    public long min = Long.MAX_VALUE;
    public long max = Long.MIN_VALUE;
}

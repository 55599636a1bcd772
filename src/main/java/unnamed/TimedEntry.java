/*
 * Something with a time, in milliseconds; lists of them sort newest first (SortKeyComparator
 * kind 1).
 */
package unnamed;

public class TimedEntry {
    public final long timestamp;

    public TimedEntry(long timestamp) {
        this.timestamp = timestamp;
    }
}

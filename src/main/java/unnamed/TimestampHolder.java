/*
 * Wraps one long in a volatile field so writes are visible across threads.
 */
package unnamed;

public final class TimestampHolder {

    public volatile long value;

    public TimestampHolder(long j) {
        this.value = j;
    }
}

/*
 * One key's place in a TimeoutQueue: the message waiting to go out, when the last one went
 * (System.nanoTime, null before the first send), the minimum gap between sends in the same units,
 * and whether a send task is armed for it.
 */
package unnamed;

public final class PendingRecord {
    public final Object key;
    public final long timeoutMs;
    public Long lastSeen;
    public Message2 pending;
    public boolean armed;

    public PendingRecord(Object key, long timeoutMs) {
        this.key = key;
        this.timeoutMs = timeoutMs;
    }
}

/*
 * One key's slot in the transport's TimeoutQueue: the latest message waiting to go out under that
 * key, when the last one was sent (System.nanoTime) and the least gap between two sends. armed is
 * set while a send task is posted for the slot.
 */
package unnamed;

public final class PendingRecord {
    public final Object key;
    public final long timeoutMs;
    public Message2 pending;
    public Long lastSeen;
    public boolean armed;

    public PendingRecord(Object key, long timeoutMs) {
        this.key = key;
        this.timeoutMs = timeoutMs;
    }
}

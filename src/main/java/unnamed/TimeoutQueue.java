/*
 * The transport's rate-limited sends: one PendingRecord per key, in insertion order. Callers lock
 * on the queue itself while they read or change a record.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class TimeoutQueue {
    public final LinkedHashMap<Object, PendingRecord> entries = new LinkedHashMap<>();

    /** Drops the record, unless another one has taken its key since. */
    public synchronized void remove(PendingRecord record) {
        if (this.entries.get(record.key) == record) {
            this.entries.remove(record.key);
        }
    }
}

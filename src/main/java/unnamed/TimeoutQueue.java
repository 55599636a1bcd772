/*
 * The pending-frame queue that TaskRunnable's kind 1 rate-limits sends through: one PendingRecord
 * per key, in insertion order. Callers lock on the queue while they read or change a record.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TimeoutQueue {
    public final Map<Object, PendingRecord> entries = new LinkedHashMap<>();

    /** Drops the record, but only while it is still the one queued under its key. */
    public synchronized void remove(PendingRecord record) {
        this.entries.remove(record.key, record);
    }
}

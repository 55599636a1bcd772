/*
 * What a posted send task (TaskRunnable kind 1) holds: the TimeoutQueue slot it is to send from.
 */
package unnamed;

public final class PendingEntry {
    public final PendingRecord record;

    public PendingEntry(PendingRecord record) {
        this.record = record;
    }
}

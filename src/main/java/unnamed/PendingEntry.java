/*
 * The handle a TaskRunnable of kind 1 keeps on the TimeoutQueue record it will send.
 */
package unnamed;

public final class PendingEntry {
    public final PendingRecord record;

    public PendingEntry(PendingRecord record) {
        this.record = record;
    }
}

/*
 * A recovery record as CompatHelper serializes and parses it: its kind ("" or "none") and the
 * decimal id of the item to recover.
 */
package unnamed;

public final class RecoveryRecord {
    public final String kind;
    public final String id;

    public RecoveryRecord(String kind, String id) {
        this.kind = kind;
        this.id = id;
    }
}

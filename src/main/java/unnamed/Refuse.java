/*
 * Value type that wraps a RefusalReason as a DexFormat variant. Two instances are equal exactly
 * when they hold the same reason reference, and hashCode comes from that reason.
 */
package unnamed;

public final class Refuse extends DexFormat implements CarPlayResult {
    public final RefusalReason refusal;

    public Refuse(RefusalReason refusal) {
        this.refusal = refusal;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Refuse)) {
            return false;
        } else {
            Refuse other = (Refuse) obj;
            return this.refusal == other.refusal;
        }
    }

    @Override
    public int hashCode() {
        return this.refusal.hashCode();
    }

    @Override
    public String toString() {
        return "Refuse(refusal=" + this.refusal + ')';
    }
}

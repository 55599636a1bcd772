/*
 * Outcome that carries a refusal reason, with equality and hash code based only on that reason
 * string.
 */
package unnamed;

public final class Refusal3 implements Outcome {
    public final String reason;

    public Refusal3(String reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof Refusal3) {
                Refusal3 other = (Refusal3) obj;
                // A null reason would make equals and hashCode throw, because both call methods on
                // it.
                if (this.reason.equals(other.reason)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        // For example, the reason "busy" prints as Refuse(reason=busy).
        return "Refuse(reason=" + this.reason + ')';
    }
}

/*
 * Value wrapper for a ConnectGate verdict, printed as Attached(verdict=...).
 */
package unnamed;

public final class AttachedState extends HeadunitUtils {
    public final ConnectGate verdict;

    public AttachedState(ConnectGate verdict) {
        this.verdict = verdict;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this != other) {
            if (other instanceof AttachedState) {
                AttachedState state = (AttachedState) other;
                // Verdicts are compared by reference, not equals, so only the same verdict
                // instance makes two states equal. hashCode needs a non-null verdict.
                if (this.verdict == state.verdict) {
                    return true;
                }
            }

            result = false;
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        return this.verdict.hashCode();
    }

    @Override
    public final String toString() {
        return "Attached(verdict=" + this.verdict + ")";
    }
}

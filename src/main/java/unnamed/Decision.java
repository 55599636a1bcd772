/*
 * Pairs an action with an optional anomaly as a value type, with equality, hashing and text built
 * from both fields.
 */
package unnamed;

public final class Decision {
    public final UiCompat action;
    public final Anomaly anomaly;

    /**
     * A plain DiscardResult becomes an action with no anomaly.
     */
    public Decision(DiscardResult discardResult) {
        this.action = discardResult;
        this.anomaly = null;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Decision)) {
            return false;
        }
        Decision decision = (Decision)object;
        // The action is compared with a null-safe equality check, while the anomaly is compared by
        // reference.
        if (!java.util.Objects.equals(this.action, decision.action)) {
            return false;
        }
        return this.anomaly == decision.anomaly;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31 * first + second scheme, and a null anomaly adds 0.
        int n = this.action.hashCode() * 31;
        Anomaly anomaly = this.anomaly;
        return n + (anomaly == null ? 0 : anomaly.hashCode());
    }

    public Decision(UiCompat uiCompat, Anomaly anomaly) {
        this.action = uiCompat;
        this.anomaly = anomaly;
    }

    @Override
    public final String toString() {
        return "Decision(action=" + this.action + ", anomaly=" + this.anomaly + ")";
    }
}

/*
 * Holds the failure reason for a refusal. Two refusals are equal only when they hold the same
 * reason reference, and they hash by that reason.
 */
package unnamed;

public final class Refusal {
    public final NativeAaFailure reason;

    public Refusal(NativeAaFailure reason) {
        this.reason = reason;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof Refusal && reason == ((Refusal) other).reason;
    }

    public final int hashCode() {
        return reason.hashCode();
    }

    public final String toString() {
        return "Refuse(reason=" + reason + ")";
    }

}

/*
 * Session event carrying an end reason, equal and hashed by that string alone; the reason must be
 * non-null, since equals and hashCode call methods on it directly.
 */
package unnamed;

public final class EndReason extends SessionEvent2 {
    public final String reason;

    public EndReason(String reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return (other instanceof EndReason) && reason.equals(((EndReason) other).reason);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return reason.hashCode();
    }

    @Override
    public final String toString() {
        return "End(reason=" + this.reason + ')';
    }
}

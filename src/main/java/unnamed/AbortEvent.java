/*
 * An abort of the wired CarPlay session with its reason (a stop the manager asks for); it ends the
 * session whatever the phase or a pending failure.
 */
package unnamed;

public final class AbortEvent extends HeadunitUtils {
    public final String reason;

    public AbortEvent(String reason) {
        reason.getClass();
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof AbortEvent && reason.equals(((AbortEvent) other).reason);
    }

    @Override
    public int hashCode() {
        return reason.hashCode();
    }

    @Override
    public String toString() {
        return "Abort(reason=" + reason + ")";
    }
}

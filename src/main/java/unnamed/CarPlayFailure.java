/*
 * A failure of the wired CarPlay session with its reason; CompatHelper.reduce ends the session with it
 * unless a deferred failure is already pending.
 */
package unnamed;

public final class CarPlayFailure extends HeadunitUtils {
    public final String reason;

    public CarPlayFailure(String reason) {
        reason.getClass();
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof CarPlayFailure && reason.equals(((CarPlayFailure) other).reason);
    }

    @Override
    public int hashCode() {
        return reason.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(reason=" + reason + ")";
    }
}

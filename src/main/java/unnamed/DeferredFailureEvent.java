/*
 * A failure that ends the wired CarPlay session 500 ms later once the session has started (so a
 * last frame or log can come through), or at once before the start.
 */
package unnamed;

public final class DeferredFailureEvent extends HeadunitUtils {
    public final String reason;

    public DeferredFailureEvent(String reason) {
        reason.getClass();
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof DeferredFailureEvent && reason.equals(((DeferredFailureEvent) other).reason);
    }

    @Override
    public int hashCode() {
        return reason.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredFailure(reason=" + reason + ")";
    }
}

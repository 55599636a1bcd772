/*
 * The wired CarPlay session manager's phase after the link to the iPhone was lost, with the reason;
 * the next attach starts a new session epoch from it.
 */
package unnamed;

public final class LinkLostState extends ProjectionEventSource {
    public final String reason;

    public LinkLostState(String reason) {
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof LinkLostState && reason.equals(((LinkLostState) other).reason);
    }

    @Override
    public int hashCode() {
        return reason.hashCode();
    }

    @Override
    public String toString() {
        return "LinkLost(reason=" + reason + ")";
    }
}

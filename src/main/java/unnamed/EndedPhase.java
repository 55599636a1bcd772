/*
 * The final phase of a box session or a wired CarPlay session, with the reason it ended ("user
 * exit", "no screen", a read error...); each reducer ignores every input once a session has ended.
 */
package unnamed;

public final class EndedPhase extends StreamPhase {
    public final String reason;

    public EndedPhase(String reason) {
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof EndedPhase && reason.equals(((EndedPhase) other).reason);
    }

    @Override
    public int hashCode() {
        return reason.hashCode();
    }

    @Override
    public String toString() {
        return "Ended(reason=" + reason + ")";
    }
}

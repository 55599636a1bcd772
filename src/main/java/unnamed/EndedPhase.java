/*
 * The final phase of a stream session, with the reason it ended; it absorbs every later event.
 */
package unnamed;

public final class EndedPhase extends StreamPhase {
    public final String reason;

    public EndedPhase(String reason) {
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof EndedPhase && this.reason.equals(((EndedPhase) other).reason));
    }

    @Override
    public int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public String toString() {
        return "Ended(reason=" + this.reason + ")";
    }
}

/*
 * One entry of a Nearby client's state transition, with the state it applies to.
 */
package unnamed;

public final class TransitionEntry {
    public final Object state;

    public TransitionEntry(Object state) {
        this.state = state;
    }
}

/*
 * One step of the wired CarPlay session reducer (CompatHelper.reduce): the session state after an
 * event, and the effects the session manager carries out once it has released its lock.
 */
package unnamed;

import java.util.List;

public final class Transition {
    public final ConnectionState2 state;
    public final List effects;

    public Transition(ConnectionState2 state, List effects) {
        this.state = state;
        this.effects = effects;
    }
}

/*
 * The phase after START: the session sends heartbeats and open requests and waits for the other
 * side to answer; also the starting phase of a connection's state.
 */
package unnamed;

public final class IdlePhase extends StreamPhase {
    public static final IdlePhase INSTANCE = new IdlePhase();

    private IdlePhase() {
    }
}

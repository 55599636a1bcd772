/*
 * The wireless CarPlay manager's state while no session runs: its stateFlow starts here and comes
 * back here whenever an active session ends.
 */
package unnamed;

public final class csIdle {
    public static final csIdle INSTANCE = new csIdle();

    private csIdle() {
    }

    @Override
    public String toString() {
        return "Idle";
    }
}

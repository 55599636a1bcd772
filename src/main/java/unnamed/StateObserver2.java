/*
 * A callback interface that receives a StateEvent when a state is entered and again when it is
 * exited.
 */
package unnamed;

public interface StateObserver2 {
    void onStateEntered(StateEvent event);

    void onStateExited(StateEvent event);
}

/*
 * Lifecycle events, each mapped by getTargetState to the state a component is in right after that
 * event.
 */
package unnamed;

public enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY;

    public static final LifecycleEventCompanion Companion = new LifecycleEventCompanion();

    public final LifecycleState getTargetState() {
        switch (this) {
            // Down events land one state lower: ON_STOP gives CREATED and ON_PAUSE gives STARTED.
            case ON_CREATE:
            case ON_STOP:
                return LifecycleState.CREATED;
            case ON_START:
            case ON_PAUSE:
                return LifecycleState.STARTED;
            case ON_RESUME:
                return LifecycleState.RESUMED;
            case ON_DESTROY:
                return LifecycleState.DESTROYED;
            default:
                // ON_ANY has no target; null is returned only if failWith does not throw.
                Preconditions.failWith(this, " has no target state");
                return null;
        }
    }
}

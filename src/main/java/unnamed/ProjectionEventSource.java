/*
 * Base of the states an Android Auto session moves through: connecting, connected, idle (the
 * transport starting), ready, projecting (Connected), an error, or Disconnected with its restart
 * hints. The session publishes one of these in its state flow.
 */
package unnamed;

public abstract class ProjectionEventSource {
    /** True for Disconnected states that a restart request may start from; overridden there. */
    public boolean matches(ProjectionEventSource state) {
        return state == this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}

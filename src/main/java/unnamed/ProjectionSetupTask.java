/*
 * Configures a WiredCarPlayChannel with 18; reset2 replaces the shared RoundRectMath.arbiter with
 * a new ConnectionArbiter(29).
 */
package unnamed;

public final class ProjectionSetupTask extends WiredCarPlayChannel {
    public ProjectionSetupTask() {
        super(18);
    }

    @Override
    public final void reset2() {
        RoundRectMath.arbiter = new ConnectionArbiter(29);
    }
}

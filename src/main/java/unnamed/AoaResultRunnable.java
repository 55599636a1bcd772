/*
 * Runs on the main thread half a second after a session's end asked the activities to finish
 * (DispatchCallback2 kind 9): unless a new transport came up meanwhile, the service is told that
 * projection ended, as the user's stop or as a lost link.
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapService;

public final class AoaResultRunnable implements Runnable {
    public final int kind;
    public final ProjectionSession session;
    public final boolean byUser;

    public AoaResultRunnable(int kind, ProjectionSession session, boolean byUser) {
        this.kind = kind;
        this.session = session;
        this.byUser = byUser;
    }

    @Override
    public final void run() {
        AapService service = AapService.instance;
        if (service != null && session.transport == null) {
            service.onProjectionEnded(byUser);
        }
    }
}

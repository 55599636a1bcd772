/*
 * Executor that posts each command to the given P2pGroup's handler, so execute returns at once and
 * the command runs later on that handler's thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final P2pGroup host;

    public MainThreadExecutor(P2pGroup host) {
        this.host = host;
    }

    @Override
    public final void execute(Runnable command) {
        this.host.handler.post(command);
    }
}

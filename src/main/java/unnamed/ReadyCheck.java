/*
 * A readiness check of the native Android Auto handoff, asked over its ProjectionSessionManager.
 * Kind 0 tells whether the service still runs (not stopping); kind 1 whether a native session is
 * waiting for the handoff, the predicate that every handoff step checks.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ReadyCheck implements Function0 {
    public final ProjectionSessionManager manager;
    public final int kind;

    public ReadyCheck(ProjectionSessionManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        synchronized (manager.lock) {
            if (kind == 0) {
                return !manager.service.stopping;
            }
            return manager.session != null && !manager.service.stopping;
        }
    }
}

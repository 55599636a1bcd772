/*
 * Two answers of the native Android Auto handoff, asked over its ProjectionSessionManager. Kind 0 is
 * the handoff connection's listener: the WPP version request (1.7, with no WPP-over-TCP endpoint)
 * that a handoff opens the handed-over link with (WifiHandoffJob); kind 1 whether a native session is
 * waiting for the handoff while the service runs, the predicate that every handoff step checks.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Wireless;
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
        if (kind == 0) {
            return Wireless.WifiVersionRequest.newBuilder().setMajor(1).setMinor(7).build();
        }
        synchronized (manager.lock) {
            return manager.session != null && !manager.service.stopping;
        }
    }
}

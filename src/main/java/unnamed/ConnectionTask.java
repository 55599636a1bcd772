/*
 * NearbyClient's connect request (kind 28, the only kind), run on its session guard: it ignores a
 * request while another connect is under way or when the endpoint is already the tracked one,
 * drops a connection to a different endpoint, then starts a new connection session in the guard,
 * tracks the endpoint and asks the Nearby client for the connection. ConditionSupplier's kind 28
 * repeats this request with the Nearby service's own call objects.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class ConnectionTask implements Function0 {
    public final int kind;
    public final NearbyClient target;
    public final String endpointId;

    public ConnectionTask(int kind, NearbyClient target, String endpointId) {
        this.kind = kind;
        this.target = target;
        this.endpointId = endpointId;
    }

    @Override
    public Object invoke() {
        NearbyClient manager = target;
        if (manager.connecting) {
            AppLog.warn("NearbyManager: Already connecting, ignoring request for " + endpointId);
            return Unit.INSTANCE;
        }
        if (endpointId.equals(manager.endpointId)) {
            AppLog.info("NearbyManager: Already connected to " + endpointId + ", ignoring duplicate request");
            return Unit.INSTANCE;
        }
        if (manager.endpointId != null) {
            manager.disconnect();
        }
        AppLog.info("NearbyManager: Requesting connection to endpoint: " + endpointId);
        manager.connecting = true;
        Job session = JobKt.Job(null);
        synchronized (manager.sessionGuard) {
            manager.sessionGuard.content = session;
        }
        manager.endpointId = endpointId;
        manager.client.send(1, new EndpointRequest(endpointId));
        return Unit.INSTANCE;
    }
}

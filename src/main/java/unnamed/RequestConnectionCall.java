/*
 * The Nearby service call that asks an endpoint for a connection, with the registered lifecycle
 * listener's handle: the service reports the connection's lifecycle to a ConnectionLifecycleStub,
 * which hands each event to DispatchNode (the client's endpoint set, then the NearbyClient's flow
 * for its request) on the client's session worker.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RequestConnectionCall implements Function0 {
    public final NearbyClientImpl client;
    public final String endpointId;
    public final ListenerHandle lifecycle;
    public final int kind;

    public RequestConnectionCall(NearbyClientImpl client, String endpointId, ListenerHandle lifecycle, int kind) {
        this.client = client;
        this.endpointId = endpointId;
        this.lifecycle = lifecycle;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        client.send(1, new EndpointRequest(endpointId));
        ConnectionLifecycle registered = (ConnectionLifecycle) ((ConnectionLifecycle) lifecycle.listener).target;
        NearbyClient manager = (NearbyClient) registered.owner;
        DispatchNode flow = new DispatchNode(client, new DispatchNode(manager, (EndpointRequest) registered.target));
        ConnectionLifecycleStub listener = new ConnectionLifecycleStub(new CallbackHolder(manager.sessionGuard.worker, flow));
        client.call(5, p -> {
            SafeParcelWriter.writeString(p, 1, android.os.Build.MODEL, false);
            SafeParcelWriter.writeString(p, 2, endpointId, false);
            SafeParcelWriter.writeIBinder(p, 3, listener, false);
        });
        return Unit.INSTANCE;
    }
}

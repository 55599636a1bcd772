/*
 * The Nearby service call that asks an endpoint for a connection, with the registered lifecycle
 * listener's handle.
 */
package unnamed;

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
        return Unit.INSTANCE;
    }
}

/*
 * A Nearby endpoint disconnected: the connect attempt ends, and when it was the tracked endpoint
 * the client drops its connections and closes the tunnel, so a later connect starts clean.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NearbyDisconnectAction implements Function0 {
    public final String endpointId;
    public final NearbyClient client;
    public final EndpointRequest request;

    public NearbyDisconnectAction(String endpointId, NearbyClient client, EndpointRequest request) {
        this.endpointId = endpointId;
        this.client = client;
        this.request = request;
    }

    @Override
    public Object invoke() {
        AppLog.info("NearbyManager: Disconnected from endpoint: " + endpointId);
        client.connecting = false;
        if (endpointId.equals(client.endpointId)) {
            client.disconnect();
        }
        return Unit.INSTANCE;
    }
}

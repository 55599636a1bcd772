/*
 * A Nearby endpoint found by discovery: while that discovery is still the client's current one,
 * the endpoint joins NearbyClient.endpoints (the nearby-device picker's list) under its name,
 * replacing an older entry with the same id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AttachRequest implements Function0 {
    public final NearbyClient client;
    public final Object target;
    public final AppIdentity identity;
    public final String endpointId;

    public AttachRequest(NearbyClient client, Object target, AppIdentity identity, String endpointId) {
        this.client = client;
        this.target = target;
        this.identity = identity;
        this.endpointId = endpointId;
    }

    @Override
    public Object invoke() {
        if (client.token != target || !client.discovering) {
            return Unit.INSTANCE;
        }
        AppLog.info("NearbyManager: Endpoint FOUND: " + endpointId + " (" + identity.name + ")");
        List<DiscoveredEndpoint> list = new ArrayList<>(NearbyClient.endpoints.getValue());
        list.removeIf(e -> e.endpointId.equals(endpointId));
        list.add(new DiscoveredEndpoint(endpointId, identity.name));
        NearbyClient.endpoints.setValue(list);
        return Unit.INSTANCE;
    }
}

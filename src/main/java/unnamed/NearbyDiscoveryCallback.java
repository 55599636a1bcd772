/*
 * Receives what one nearby discovery finds (SwitchTask kind 20): a found endpoint is added to
 * NearbyClient.endpoints and a lost one removed, but only while token is still the client's current
 * discovery, so a stale discovery changes nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class NearbyDiscoveryCallback {
    public final NearbyClient nearby;
    public final Object token;

    public NearbyDiscoveryCallback(NearbyClient nearby, Object token) {
        this.nearby = nearby;
        this.token = token;
    }

    public void onEndpointFound(String endpointId, String endpointName) {
        if (nearby.token != token) return;
        Log4.info("NearbyManager: found endpoint " + endpointId + " (" + endpointName + ")");
        List<DiscoveredEndpoint> list = new ArrayList<>(NearbyClient.endpoints.getValue());
        list.removeIf(e -> e.endpointId.equals(endpointId));
        list.add(new DiscoveredEndpoint(endpointId, endpointName));
        NearbyClient.endpoints.setValue(list);
    }

    public void onEndpointLost(String endpointId) {
        if (nearby.token != token) return;
        List<DiscoveredEndpoint> list = new ArrayList<>(NearbyClient.endpoints.getValue());
        list.removeIf(e -> e.endpointId.equals(endpointId));
        NearbyClient.endpoints.setValue(list);
    }
}

/*
 * What a discovery listener registered with the Nearby service refers back to: the NearbyClient
 * and the discovery it belongs to (the client's token when it was started).
 */
package unnamed;

public final class DiscoveryCallbacks {
    public final NearbyClient client;
    public final Object target;

    public DiscoveryCallbacks(NearbyClient client, Object target) {
        this.client = client;
        this.target = target;
    }
}

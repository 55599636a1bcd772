/*
 * The lifecycle callback of one Nearby connection request: built for the NearbyClient and its
 * request, then wrapped for the Nearby client that registers it. owner is the manager (or client)
 * and target the request (or the wrapped lifecycle).
 */
package unnamed;

public final class ConnectionLifecycle {
    public final Object owner;
    public final Object target;

    public ConnectionLifecycle(NearbyClient manager, EndpointRequest request) {
        this.owner = manager;
        this.target = request;
    }

    public ConnectionLifecycle(NearbyClientImpl client, ConnectionLifecycle lifecycle) {
        this.owner = client;
        this.target = lifecycle;
    }
}

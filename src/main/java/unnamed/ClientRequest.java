/*
 * A request queued for the Nearby client's listener holder: the client and the payload that the
 * deferred action carries to the target endpoint.
 */
package unnamed;

public final class ClientRequest {
    public final NearbyClient client;
    public final Object payload;

    public ClientRequest(NearbyClient client, Object payload) {
        this.client = client;
        this.payload = payload;
    }
}

/*
 * One pending Nearby connection request: the endpoint it asks for. NearbyManager makes it the
 * role adapter's delegate, and runIfMatch acts only while that same request names the endpoint.
 */
package unnamed;

public final class EndpointRequest {
    public final String endpointId;

    public EndpointRequest(String endpointId) {
        this.endpointId = endpointId;
    }
}

/*
 * describeEndpointWithheld's answer when the phone may be offered this unit's endpoint: the port
 * of the listening WPP TCP server.
 */
package unnamed;

public final class EndpointOffer extends UiCompat {
    public final Integer port;

    public EndpointOffer(Integer port) {
        this.port = port;
    }

    @Override
    public final String toString() {
        return "EndpointOffer(port=" + port + ")";
    }
}

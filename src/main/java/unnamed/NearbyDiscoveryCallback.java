/*
 * The listener that one nearby discovery (SwitchTask kind 20) registers: the client and that
 * discovery's token. DiscoveryTask gives the Nearby service a DiscoveryListenerStub for it, whose
 * found and lost reports change NearbyClient.endpoints only while token is still the client's
 * current discovery (AttachRequest, DeferredAction kind 9).
 */
package unnamed;

public final class NearbyDiscoveryCallback {
    public final NearbyClient nearby;
    public final Object token;

    public NearbyDiscoveryCallback(NearbyClient nearby, Object token) {
        this.nearby = nearby;
        this.token = token;
    }
}

/*
 * What a Nearby listener registered for one connection attempt refers back to: the NearbyClient,
 * the tunnel session it was registered for (work from an older tunnel is refused), and the
 * listener's target.
 */
package unnamed;

public final class NearbyManagerRef {
    public final NearbyClient client;
    public final Object tunnelId;
    public final Object target;

    public NearbyManagerRef(NearbyClient client, Object tunnelId, Object target) {
        this.client = client;
        this.tunnelId = tunnelId;
        this.target = target;
    }
}

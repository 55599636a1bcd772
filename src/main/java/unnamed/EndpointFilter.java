/*
 * Matches the discovered endpoints that carry one endpoint id, so that a lost endpoint can be
 * removed from the list (DeferredAction kind 9).
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class EndpointFilter implements Function1<Object, Boolean> {
    public final String endpointId;
    public final int kind;

    public EndpointFilter(String endpointId, int kind) {
        this.endpointId = endpointId;
        this.kind = kind;
    }

    @Override
    public Boolean invoke(Object endpoint) {
        return endpointId.equals(((DiscoveredEndpoint) endpoint).endpointId);
    }
}

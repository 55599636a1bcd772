/*
 * Puts together one call to the nearby service, as SwitchTask kind 20 does for discovery: the
 * listener registration it belongs to (holder), the call itself, the service features it needs and
 * its method key. build checks that a call was given and returns the finished request, which the
 * client's registry submits.
 */
package unnamed;

import com.google.android.gms.common.Feature;

public final class ApiCallBuilder {
    public DiscoveryListenerHandle holder;
    public DiscoveryTask call;
    public Feature[] features;
    public int methodKey;

    public ApiCallBuilder build() {
        if (call == null) {
            throw new IllegalArgumentException("ApiCallBuilder: a call is required");
        }
        return this;
    }
}

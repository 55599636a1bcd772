/*
 * Told when the nearby client has started a discovery (SwitchTask kind 20): logs the service's
 * answer with the strategy the options asked for.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

public final class SuccessListener implements OnSuccessListener<Object> {
    public final NearbyClientImpl client;
    public final DiscoveryOptions options;

    public SuccessListener(NearbyClientImpl client, DiscoveryOptions options) {
        this.client = client;
        this.options = options;
    }

    @Override
    public void onSuccess(Object result) {
        Log4.info("NearbyManager: discovery started (strategy " + options.b + ")");
    }
}

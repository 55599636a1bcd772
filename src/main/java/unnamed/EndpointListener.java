/*
 * Drops the endpoint from the Nearby client when its connection request fails.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;

public final class EndpointListener implements OnFailureListener {
    public final NearbyClientImpl client;
    public final String endpointId;

    public EndpointListener(NearbyClientImpl client, String endpointId) {
        this.client = client;
        this.endpointId = endpointId;
    }

    @Override
    public void onFailure(Exception e) {
        client.cancel(endpointId);
    }
}

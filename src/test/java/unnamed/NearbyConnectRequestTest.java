/*
 * The Nearby connect as far as it runs without Play services: with the NEARBY strategy's WifiLauncher registered
 * and discovery started, the endpoint picked in the dialog (ACTION_NEARBY_CONNECT through the
 * manifest's AutomationReceiver) reaches the service, whose Nearby client asks the Nearby service
 * for a connection to it once; a second pick while that request runs is ignored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.evtavan.openheadunit.aap.AapService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NearbyConnectRequestTest {
    final Context context = RuntimeEnvironment.getApplication();

    /** Sends the dialog's pick as a broadcast and hands the service the intent the receiver started. */
    void pick(ServiceController<AapService> service, String endpointId) throws Exception {
        context.sendBroadcast(new Intent("com.example.openheadunit.ACTION_NEARBY_CONNECT")
                .setPackage(context.getPackageName()).putExtra("extra_endpoint_id", endpointId));
        ShadowLooper.idleMainLooper();
        service.withIntent(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        ((WifiLauncher) service.get().discovery.wifiDirectHolder.current).nearbyManager.sessionGuard.worker
                .submit(() -> { }).get(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickedEndpointIsRequestedOnce() throws Exception {
        ServiceController<AapService> service = Robolectric.buildService(AapService.class).create();
        WifiLauncher nearby = new WifiLauncher(service.get().discovery, 0);
        nearby.release();
        DiscoverySession.start(service.get().discovery, null, false, 0);

        pick(service, " E001 ");
        pick(service, "E001");

        NearbyClient client = nearby.nearbyManager;
        List<String> requested = new ArrayList<>();
        for (Object[] message : client.client.sent) {
            if (message[1] instanceof EndpointRequest) requested.add(((EndpointRequest) message[1]).endpointId);
        }
        assertEquals(List.of("E001"), requested);
        assertTrue(client.connecting);
        assertEquals("E001", ((EndpointRequest) client.roleAdapter.delegate).endpointId);
        assertTrue(client.client.listeners.containsKey(ConnectionLifecycle.class.getName()));
    }
}

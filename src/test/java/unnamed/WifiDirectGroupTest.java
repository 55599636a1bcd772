package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import com.evtavan.openheadunit.StartApp;
import com.welt.openheadunit.R;
import android.content.Intent;
import com.evtavan.openheadunit.aap.AapService;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.os.Looper;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;

/**
 * In helper mode, starting wireless hosts a Wi-Fi Direct group under the unit's DIRECT-xx name
 * and password; its network is published, and home tells it.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDirectGroupTest {

    @Test
    public void createsTheGroupAndDeliversItsCredentials() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceContainer.from(context).settings.preferences().edit().putString("wifi-connection-mode", "HELPER").commit();
        ServiceController<AapService> service = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create();
        WifiDirectManager manager = service.get().wifiDirectManager;
        TransportListener published = manager.callback;
        AtomicReference<Object[]> delivered = new AtomicReference<>();
        manager.callback = (ssid, passphrase, ip, bssid, stability) -> {
            published.onDispatch(ssid, passphrase, ip, bssid, stability);
            delivered.set(new Object[]{ssid, passphrase, ip, bssid, stability});
        };

        // In helper mode, starting wireless also starts the group. No group is up yet, so the first
        // answer makes the manager create one; the main looper runs step by step up to that create.
        service.get().onStartCommand(new Intent("com.example.openheadunit.ACTION_START_WIRELESS"), 0, 1);
        for (long end = System.currentTimeMillis() + 5000; manager.networkName == null && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The unit asked for its group under a DIRECT-xx name and a password (DirectWifiUtil), which
        // the platform's group then carries.
        String requested = manager.networkName;
        assertTrue(requested, requested.matches("DIRECT-[A-Z0-9]{2}-[A-Za-z0-9]+"));
        assertEquals(12, manager.passphrase.length());
        WifiP2pGroup group = new WifiP2pGroup();
        group.setNetworkName(requested);
        group.setPassphrase(manager.passphrase);
        group.setIsGroupOwner(true);
        WifiP2pDevice owner = new WifiP2pDevice();
        owner.deviceAddress = "02:11:22:33:44:55";
        group.setOwner(owner);
        shadowOf(manager.p2pManager).setGroupInfo(manager.channel, group);
        shadowOf(Looper.getMainLooper()).idle();

        long end = System.currentTimeMillis() + 15000;
        while (delivered.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Object[] network = delivered.get();
        assertNotNull("credentials delivered", network);
        assertEquals(requested, network[0]);
        assertEquals(manager.passphrase, network[1]);
        // The group owner's fixed address stands in when its interface has none yet.
        assertEquals("192.168.49.1", network[2]);
        assertEquals("02:11:22:33:44:55", network[3]);
        assertEquals(IdentityStability.UNPROVEN, network[4]);
        assertEquals(1, manager.groupCreateCount);
        // Home, in helper mode, tells the group's network.
        Activity home = StartApp.launch(context);
        assertEquals("WiFi Direct: " + requested + " (192.168.49.1)",
                ((TextView) home.findViewById(R.id.home_wifi_direct_info)).getText().toString());
        StartApp.launched.pause().stop().destroy();
        service.destroy();
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

/** F3: in helper mode, starting wireless hosts a Wi-Fi Direct group; its network is published. */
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

        // In helper mode, starting wireless also starts the group.
        service.startCommand(0, 1);
        // No group is up yet, so the first answer makes the manager create one.
        shadowOf(Looper.getMainLooper()).runOneTask();
        WifiP2pGroup group = new WifiP2pGroup();
        group.setNetworkName("DIRECT-xy-OpenHU");
        group.setPassphrase("passphrase1");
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
        assertEquals("DIRECT-xy-OpenHU", network[0]);
        assertEquals("passphrase1", network[1]);
        // The group owner's fixed address stands in when its interface has none yet.
        assertEquals("192.168.49.1", network[2]);
        assertEquals("02:11:22:33:44:55", network[3]);
        assertEquals(IdentityStability.UNPROVEN, network[4]);
        assertEquals(1, manager.groupCreateCount);
        // The group's network is what the home screen's helper-mode info shows.
        assertEquals("DIRECT-xy-OpenHU (192.168.49.1)", AapService.wifiDirectStatus.getValue());
        service.destroy();
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.os.Looper;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F3: the unit hosts a Wi-Fi Direct group and hands its network to the phone's listener. */
@RunWith(RobolectricTestRunner.class)
public class WifiDirectGroupTest {

    @Test
    public void createsTheGroupAndDeliversItsCredentials() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiDirectManager manager = new WifiDirectManager(context);
        AtomicReference<Object[]> delivered = new AtomicReference<>();
        manager.callback = (ssid, passphrase, ip, bssid, stability) -> delivered.set(new Object[]{ssid, passphrase, ip, bssid, stability});

        manager.startGroup();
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
    }
}

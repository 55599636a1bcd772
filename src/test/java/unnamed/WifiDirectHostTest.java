package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import com.evtavan.openheadunit.aap.AapService;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A group create the unit refuses as busy is asked for again 2 s later (WifiP2pRetryTask);
 * outside Native AA mode the group's network is shown but not handed to the native join
 * (AapWifiCredentialsHandler); the service's end removes the group and clears the shown network.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDirectHostTest {

    @Test
    public void busyCreateIsRetriedAndHelperModeSkipsTheNativeJoin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceContainer.from(context).settings.preferences().edit().putString("wifi-connection-mode", "HELPER").commit();
        ServiceController<AapService> service = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create();
        WifiDirectManager manager = service.get().wifiDirectManager;
        shadowOf((WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE)).setNextActionFailure(WifiP2pManager.BUSY);
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.groupCreateCount);

        WifiP2pGroup group = new WifiP2pGroup();
        group.setNetworkName("DIRECT-rt-OpenHU");
        group.setPassphrase("passphrase2");
        group.setIsGroupOwner(true);
        shadowOf(manager.p2pManager).setGroupInfo(manager.channel, group);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, manager.groupCreateCount);

        long end = System.currentTimeMillis() + 15000;
        while (!String.valueOf(AapService.wifiDirectStatus.getValue()).startsWith("DIRECT-rt-OpenHU") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("DIRECT-rt-OpenHU (192.168.49.1)", AapService.wifiDirectStatus.getValue());
        assertNull(service.get().nativeAa.joinCredentials);
        service.destroy();
        assertNull(AapService.wifiDirectStatus.getValue());
    }
}

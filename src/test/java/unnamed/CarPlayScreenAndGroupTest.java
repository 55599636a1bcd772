package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The CarPlay screen draws through the service's decoder (ActivityProvider), and wireless
 * CarPlay, finding no Wi-Fi Direct group, asks for one (CreateGroupListener); a refused request
 * falls back to looking for a group that already stands.
 */
@RunWith(RobolectricTestRunner.class)
public class CarPlayScreenAndGroupTest {
    @Test
    public void carPlayScreenDrawsThroughTheServicesDecoder() {
        CarPlayNativeActivity screen = Robolectric.buildActivity(CarPlayNativeActivity.class).get();
        assertSame(ServiceContainer.from(screen).videoDecoder, screen.decoder.getValue());
    }

    @Test
    public void wirelessStartWithNoGroupAsksForOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CarPlayWirelessStartTest.importIdentity(app);
        shadowOf((WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE)).setNextActionFailure(WifiP2pManager.BUSY);
        ServiceController<AapService> controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        CarPlayWirelessStartTest.waitFor(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.contains("CarPlayWireless: no existing Wi-Fi Direct group")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Wi-Fi Direct createGroup failed (reason=2)")));
        controller.destroy();
    }
}

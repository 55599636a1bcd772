/*
 * A wireless start in hotspot mode whose local-only hotspot the platform refuses (it throws)
 * hears a ThrownResult carrying the platform's exception.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import com.evtavan.openheadunit.aap.AapService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalHotspotRefusedTest.RefusingWifiManager.class)
public class LocalHotspotRefusedTest {
    /** The platform's Wi-Fi while another app holds the local-only hotspot. */
    @Implements(WifiManager.class)
    public static class RefusingWifiManager extends ShadowWifiManager {
        @Implementation
        protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
            throw new IllegalStateException("Caller already has an active LocalOnlyHotspot request");
        }
    }

    @Test
    public void aRefusedHotspotIsHeardWithThePlatformsException() {
        Context context = RuntimeEnvironment.getApplication();
        new AppSettings(context).preferences().edit().putString("wifi-connection-mode", "HOTSPOT").commit();
        ServiceController<AapService> service = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag(AppLog.TAG).stream().anyMatch(item -> item.msg.equals(
                "AapService: hotspot Threw(error=java.lang.IllegalStateException: Caller already has an active LocalOnlyHotspot request)")));
        service.destroy();
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.DummyVpnService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

/**
 * With "keep the dummy VPN during a session" on, a wireless session in native wireless mode runs
 * the dummy VPN from its link-up (the service's SessionFlowCollector) and its end stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class DummyVpnSessionTest extends PhoneSessionFixture {
    /** The setting is on; the stand-in phone dials the wireless server and opens its channels; returns the DummyVpnService start, or null. */
    private Intent connectAndAwaitVpnStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceContainer.from(app).settings.getPreferences().edit().putBoolean("keep-dummy-vpn-during-session", true)
                .putString("wifi-connection-mode", ConnectionMode2.NATIVE.name()).commit();
        dialWireless();
        Intent vpn = null;
        boolean gps = false;
        long end = System.currentTimeMillis() + 5000;
        while (vpn == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedService();
            gps |= next != null && next.getComponent().getClassName().endsWith("GpsLocationService");
            if (next != null && DummyVpnService.class.getName().equals(next.getComponent().getClassName())) {
                vpn = next;
            } else if (next == null && gps) {
                break;
            }
            Thread.sleep(20);
        }
        assertTrue("the session came up (GPS started at link-up)", gps || vpn != null);
        return vpn;
    }

    @Test
    public void withConsentTheSessionRunsTheDummyVpnAndByeByeStopsIt() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        Intent started = connectAndAwaitVpnStart();
        assertNotNull("the dummy VPN was started at link-up", started);
        assertTrue("this app stays outside the VPN", started.getBooleanExtra("exclude_self", false));
        assertEquals(HeadUnitUtils2.vpnSession.currentRequest, started.getStringExtra("vpn_start_request"));

        this.phone.byeBye();
        Application app = RuntimeEnvironment.getApplication();
        Intent stopped = null;
        long end = System.currentTimeMillis() + 5000;
        while (stopped == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            stopped = shadowOf(app).getNextStoppedService();
            Thread.sleep(20);
        }
        assertNotNull("the session's end stopped the dummy VPN", stopped);
        assertEquals(DummyVpnService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void withoutConsentTheDummyVpnIsNotStarted() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        assertNull(connectAndAwaitVpnStart());
    }
}

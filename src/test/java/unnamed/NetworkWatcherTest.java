/*
 * F10's network watchdog: the service's network callbacks (NetworkWatcher), registered when it
 * starts. Losing the network under a wireless session ends it as a link loss and holds discovery
 * down until a network is back; Wi-Fi coming up wakes a service that wants wireless. Home keeps
 * the Wi-Fi scan control's restore banner up while that control is left in recovery.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.widget.TextView;
import com.evtavan.openheadunit.StartApp;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.main.SettingsActivity;
import com.welt.openheadunit.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class NetworkWatcherTest extends PhoneSessionFixture {
    private static final Network WIFI = ShadowNetwork.newInstance(100);

    /** The service's registered watcher of the given kind (0 WifiWait, 1 NetworkMonitor). */
    private static NetworkWatcher watcher(int kind) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (callback instanceof NetworkWatcher && ((NetworkWatcher) callback).kind == kind) {
                return (NetworkWatcher) callback;
            }
        }
        throw new AssertionError("no NetworkWatcher of kind " + kind);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lostNetworkEndsTheWirelessSessionAndItsReturnLiftsTheHold() throws Exception {
        AapService service = dialWireless();
        ProjectionSession session = service.getSession();
        waitFor(() -> session.state.getValue() instanceof Connected && service.isProjecting());
        assertTrue("projecting wirelessly", service.isProjecting());

        watcher(1).onLost(WIFI);
        waitFor(() -> session.state.getValue() instanceof DisconnectedState);
        assertTrue("the session was ended", session.state.getValue() instanceof DisconnectedState);
        assertTrue("discovery is held down", service.linkLossTeardown);
        assertEquals(1, ConnectionWatchdog.instance.linkLosses);

        watcher(1).onAvailable(WIFI);
        assertFalse("a network is back, so discovery may run again", service.linkLossTeardown);
    }

    @Test
    public void wifiComingUpWakesTheWirelessServer() throws Exception {
        this.controller = Robolectric.buildService(AapService.class).create();
        AapService service = this.controller.get();
        service.wirelessEnabled = true;
        assertFalse(service.wireless.isRunning());

        watcher(0).onAvailable(WIFI);
        waitFor(() -> service.wireless.isRunning());
        assertTrue("the wireless server listens again", service.wireless.isRunning());
    }

    @Test
    public void scanControlLeftInRecoveryKeepsTheRestoreBannerOnHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiScanManager.state.setValue(OutputKind.RECOVERY);
        try {
            Activity home = StartApp.launch(context);
            StartApp.settle();
            TextView text = home.findViewById(com.google.android.material.R.id.snackbar_text);
            assertEquals(context.getString(R.string.wifi_scan_recovery_notice), text.getText().toString());

            home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
            Intent opened;
            do {
                opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (opened != null && !SettingsActivity.class.getName().equals(opened.getComponent().getClassName()));
            assertEquals("Restore opens Settings searched for the Wi-Fi scan entry",
                    context.getString(R.string.wifi_scan_title), opened.getStringExtra("extra_search_query"));
        } finally {
            StartApp.closeLaunched();
            WifiScanManager.state.setValue(OutputKind.OFF);
        }
    }
}

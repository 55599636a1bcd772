/*
 * The network watchdog: the service's network callbacks (NetworkWatcher), registered when it
 * starts. Losing the network under a wireless session ends it as a link loss and holds discovery
 * down until a network is back; Wi-Fi coming up wakes a service that wants wireless. Home keeps
 * the Wi-Fi scan control's restore banner up while that control is left in recovery. The
 * service's broadcast receivers (ConnectionEventReceiver): the car's Bluetooth coming up restarts
 * a session that began without it, a listed phone's Bluetooth that stays away ends the session
 * and one that comes back in time keeps it, and P2P coming on again hosts the helper's group.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.p2p.WifiP2pManager;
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
        waitFor(() -> session.state.getValue() instanceof Disconnected);
        assertTrue("the session was ended", session.state.getValue() instanceof Disconnected);
        assertTrue("discovery is held down", service.linkLossTeardown);
        assertEquals(1, ConnectionWatchdog.instance.linkLosses);

        watcher(1).onAvailable(WIFI);
        assertFalse("a network is back, so discovery may run again", service.linkLossTeardown);
    }

    private static Intent acl(String action, String address) {
        return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }

    @Test
    public void carBluetoothComingUpRestartsASessionThatBeganWithoutIt() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress(null);
        AapService service = dialWireless();
        ProjectionSession session = service.getSession();
        waitFor(() -> session.state.getValue() instanceof Connected && service.isProjecting());

        // The car's Bluetooth is up now, and the phone links to it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
        service.sendBroadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, "AA:BB:CC:00:11:22"));
        waitFor(() -> session.state.getValue() instanceof Disconnected);
        assertTrue("the session was started again", session.state.getValue() instanceof Disconnected);
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag(AppLog.TAG).stream()
                .anyMatch(item -> item.msg.contains("the car's Bluetooth connected after this session began as another vehicle")));
    }

    @Test
    public void listedPhoneThatStaysAwayEndsTheSessionAndOneThatComesBackKeepsIt() throws Exception {
        new AppSettings(RuntimeEnvironment.getApplication()).preferences().edit()
                .putStringSet("auto-disconnect-bt-macs", java.util.Set.of("AA:BB:CC:00:11:22")).putInt("auto-disconnect-bt-delay-seconds", 2).commit();
        AapService service = dialWireless();
        ProjectionSession session = service.getSession();
        waitFor(() -> session.state.getValue() instanceof Connected && service.isProjecting());

        service.sendBroadcast(acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, "AA:BB:CC:00:11:22"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        service.sendBroadcast(acl(BluetoothDevice.ACTION_ACL_CONNECTED, "AA:BB:CC:00:11:22"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue("back in time: the session goes on", session.state.getValue() instanceof Connected);

        service.sendBroadcast(acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, "AA:BB:CC:00:11:22"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        waitFor(() -> session.state.getValue() instanceof Disconnected);
        assertTrue("stayed away: the session was ended", session.state.getValue() instanceof Disconnected);
    }

    @Test
    public void p2pComingOnAgainHostsTheHelpersGroup() throws Exception {
        new AppSettings(RuntimeEnvironment.getApplication()).preferences().edit().putString("wifi-connection-mode", "HELPER")
                .putString("helper-connection-strategy", "WIFI_DIRECT").commit();
        this.controller = Robolectric.buildService(AapService.class).create();
        WifiDirectManager manager = this.controller.get().wifiDirectManager;
        assertFalse(manager.started);

        this.controller.get().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the group is hosted again", manager.started);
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

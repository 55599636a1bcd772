/*
 * The automation's ACTION_CONNECT with an ip dials the phone at that address once, through
 * ConnectionOpener; an address where nothing answers leaves the session disconnected. A tap on an
 * address of Settings' Network list dials it; WifiAddressTask kind 0 hands the answering phone's
 * socket to the service's ACTION_CONNECT_SOCKET, whose ConnectionOpener adopts it for the session.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.main.AutomationBroadcastTest;
import com.evtavan.openheadunit.main.NetworkListFragment;
import com.evtavan.openheadunit.main.SettingsActivity;
import com.evtavan.openheadunit.main.SettingsScreensTest;
import com.welt.openheadunit.R;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import standin.aaphone.StandInAaPhone;

@RunWith(RobolectricTestRunner.class)
public class ConnectAtAddressTest extends PhoneSessionFixture {
    final Context context = RuntimeEnvironment.getApplication();
    final ProjectionSession session = ServiceContainer.from(context).session;

    void connectAt(String ip) {
        AutomationBroadcastTest.sendOrdered(context, new Intent("com.example.openheadunit.ACTION_CONNECT").putExtra("ip", ip));
    }

    static long logged(String line) {
        return ShadowLog.getLogsForTag(AppLog.TAG).stream().filter(item -> item.msg.contains(line)).count();
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void automationConnectDialsThePhoneOnce() throws Exception {
        CompletableFuture<StandInAaPhone> listening = listeningPhone();
        connectAt("127.0.0.1");
        // The service starts with the automation's ACTION_CONNECT_SOCKET, as the system would start it.
        this.controller = Robolectric.buildService(AapService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        this.phone = listening.get(15, TimeUnit.SECONDS);
        assertNotNull(this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));

        // A second ACTION_CONNECT finds the session up and does not dial again.
        connectAt("127.0.0.1");
        await(() -> logged("127.0.0.1:5277 not dialled; a session is already up") == 1);
        assertEquals(1, logged("CommManager: connecting to 127.0.0.1:5277"));
        assertTrue(this.controller.get().isSessionActive());
        // A dial while the session runs (as self mode's loop dials) is refused and leaves it connected.
        assertFalse(session.dial("127.0.0.1", AapService.PHONE_PORT, null));
        assertTrue(session.isConnected());
    }

    @Test
    public void aTappedNetworkListAddressReachesASession() throws Exception {
        CompletableFuture<StandInAaPhone> listening = listeningPhone();
        ServiceContainer.from(context).settings.preferences().edit()
                .putStringSet(NetworkListFragment.KEY, java.util.Collections.singleton("127.0.0.1")).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)
                .putExtra(SettingsActivity.EXTRA_START_SCREEN, R.id.networkListFragment)).setup().get();
        SettingsScreensTest.row(activity, "127.0.0.1").performClick();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("com.example.openheadunit.ACTION_CONNECT_SOCKET", started.getAction());
        this.controller = Robolectric.buildService(AapService.class, started).create().startCommand(0, 1);
        this.phone = listening.get(15, TimeUnit.SECONDS);
        assertNotNull(this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
        // The phone was dialled once: the service adopted the list's socket.
        assertEquals(1, logged("127.0.0.1:5277 adopting the socket discovery already opened"));
        assertEquals(0, logged("CommManager: connecting to 127.0.0.1:5277"));
    }

    @Test
    public void anAddressWhereNothingListensEndsInAConnectionError() throws Exception {
        connectAt("127.0.0.1");
        // The connect under way is finished (pendingConnection cleared) once the dial failed.
        await(() -> session.state.getValue() instanceof ErrorResult && session.pendingConnection == null);
        assertTrue(((ErrorResult) session.state.getValue()).message.startsWith("Connection failed: "));
        assertEquals(1, logged("ProjectionSession: could not connect to 127.0.0.1:5277"));
    }
}

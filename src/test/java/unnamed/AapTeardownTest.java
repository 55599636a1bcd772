package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import com.evtavan.openheadunit.aap.AapService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A session's end runs through AapTeardownCoroutine; on the helper's head-unit hotspot a user exit takes the hotspot down. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class AapTeardownTest extends PhoneSessionFixture {
    private SharedPreferences prefs;

    /** Helper mode on this unit's hotspot, which the app is in charge of; the stand-in phone projects. */
    private AapService project() throws Exception {
        this.prefs = ServiceContainer.from(RuntimeEnvironment.getApplication()).settings.getPreferences();
        this.prefs.edit().putString("wifi-connection-mode", "HELPER").putString("helper-connection-strategy", "HEADUNIT_HOTSPOT")
                .putBoolean("prefer-hotspot", true).commit();
        AapService service = dialWireless();
        assertNotNull("the phone projects", this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
        return service;
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void exitSaysByeByeTakesTheHotspotDownThenStopsTheService() throws Exception {
        AapService service = project();
        int switches = HotspotManager.generation;
        this.controller.withIntent(new Intent("com.example.openheadunit.ACTION_EXIT")).startCommand(0, 2);
        assertTrue(service.stopRequested);
        assertFalse("the service waits for the session's teardown", shadowOf(service).isStoppedBySelf());
        assertTrue("the phone was asked to end the session", waitFor(() -> this.phone.byeByeAnswered));
        assertTrue("the teardown stops the service", waitFor(() -> shadowOf(service).isStoppedBySelf()));
        assertEquals("idle", service.status);
        // The access point was taken down and asked up again; this unit cannot switch it, so the
        // teardown marks it as one that is not taken down again.
        assertTrue(this.prefs.getBoolean("hotspot-teardown-proven-unsafe", false));
        assertEquals(2, HotspotManager.generation - switches);
    }

    /** The screen's exit list (its EXIT_DIALOG action) shows the ExitOption rows; stop disconnects through the service. */
    @Test
    public void exitListStopDisconnectsThroughTheService() throws Exception {
        AapService service = project();
        org.robolectric.android.controller.ActivityController<com.evtavan.openheadunit.aap.AapProjectionActivity> screen =
                org.robolectric.Robolectric.buildActivity(com.evtavan.openheadunit.aap.AapProjectionActivity.class).setup();
        screen.get().performGestureAction(new LocalAction(LocalActionType.EXIT_DIALOG), null, "test");
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        android.widget.ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals(service.getString(com.welt.openheadunit.R.string.exit_dialog_stop), label(rows, 0, list));
        assertEquals(service.getString(com.welt.openheadunit.R.string.exit_dialog_background), label(rows, 1, list));

        list.performItemClick(null, 0, 0);
        assertTrue("the screen leaves", screen.get().isFinishing());
        Intent asked;
        do {
            asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (asked != null && !"com.example.openheadunit.ACTION_DISCONNECT".equals(asked.getAction()));
        assertNotNull("the service was asked to disconnect", asked);
        this.controller.withIntent(asked).startCommand(0, 3);
        assertTrue("the phone was asked to end the session", waitFor(() -> this.phone.byeByeAnswered));
        assertTrue("a user's end leaves the status idle", waitFor(() -> "idle".equals(service.status)));
        screen.destroy();
    }

    private static String label(android.widget.ListAdapter rows, int position, android.view.ViewGroup list) {
        return ((android.widget.TextView) rows.getView(position, null, list).findViewById(com.welt.openheadunit.R.id.text)).getText().toString();
    }

    @Test
    public void aHotspotThatDidNotComeBackIsLeftUpOnTheNextExit() throws Exception {
        AapService service = project();
        this.prefs.edit().putBoolean("hotspot-teardown-proven-unsafe", true).commit();
        int switches = HotspotManager.generation;
        this.controller.withIntent(new Intent("com.example.openheadunit.ACTION_EXIT")).startCommand(0, 2);
        assertTrue("the teardown stops the service", waitFor(() -> shadowOf(service).isStoppedBySelf()));
        assertEquals("the access point was not switched", switches, HotspotManager.generation);
    }

    @Test
    public void aSessionThePhoneEndsLeavesTheHotspotAndTheService() throws Exception {
        AapService service = project();
        this.phone.byeBye();
        assertTrue("the teardown reports the end", waitFor(() -> "disconnected".equals(service.status)));
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertFalse(this.prefs.getBoolean("hotspot-teardown-proven-unsafe", false));
    }
}

/*
 * The projection watchdogs. A phone projects but the projection screen never comes up: ProjectionWatchdog
 * raises the screen again 8 s after the raise, and 8 s after that ends the session so that the
 * phone can start a new one; a screen that is up leaves the session alone. The screen's own
 * (ProjectionWatchdog2) asks for video while none comes, reads a silent link as lost, waits out the
 * reconnect grace once that link ends, and repeats an FYT unit's call-screen request during a call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import java.lang.ref.WeakReference;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class ProjectionWatchdogTest extends PhoneSessionFixture {
    private static final String RAISED_AGAIN = "projection screen has not come up, so nothing is reading the session. Raising it again.";
    private static final String ENDED = "the projection screen never came up, so this session can carry nothing";

    /** The service listens, the stand-in phone dials and starts its video, and the screen is raised. */
    private ProjectionSession projectingPhone() throws Exception {
        AapProjectionActivity.instanceRef = new WeakReference<>(null);
        ProjectionSession session = dialWireless().getSession();
        long end = System.currentTimeMillis() + 5000;
        while (!(session.state.getValue() instanceof Connected) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(session.state.getValue() instanceof Connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen was raised", screenRaised());
        return session;
    }

    /** Whether the projection screen was started since the last look (the started list is emptied). */
    private static boolean screenRaised() {
        boolean raised = false;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            raised |= AapProjectionActivity.class.getName().equals(started.getComponent().getClassName());
        }
        return raised;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppLog.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unraisedScreenIsRaisedAgainThenTheSessionEnds() throws Exception {
        ProjectionSession session = projectingPhone();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(logged(RAISED_AGAIN));
        assertTrue("the screen was raised again", screenRaised());
        assertTrue(session.state.getValue() instanceof Connected);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(logged(ENDED));
        assertFalse("no third raise", screenRaised());
        long end = System.currentTimeMillis() + 5000;
        while (!(session.state.getValue() instanceof Disconnected) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the session was ended for the phone to start anew", session.state.getValue() instanceof Disconnected);
        // The session's teardown reports the end on the main thread.
        end = System.currentTimeMillis() + 5000;
        while (!"disconnected".equals(this.controller.get().status) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("disconnected", this.controller.get().status);
    }

    @Test
    public void screenThatCameUpKeepsTheSession() throws Exception {
        ProjectionSession session = projectingPhone();
        ActivityController<AapProjectionActivity> screen = Robolectric.buildActivity(AapProjectionActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(logged(RAISED_AGAIN));
        assertFalse("not raised again", screenRaised());
        assertTrue(session.state.getValue() instanceof Connected);
        screen.destroy();
    }

    /** Idles the main looper until the condition holds (real threads deliver the phone's side), for up to 5 s. */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void silentLinkReadsAsLostAndTheScreenWaitsOutTheReconnectGrace() throws Exception {
        ProjectionSession session = projectingPhone();
        ActivityController<AapProjectionActivity> screen = Robolectric.buildActivity(AapProjectionActivity.class).setup();
        AapProjectionActivity activity = screen.get();
        // Asked before any frame: once one is sent, the decoder's threads may show it at any moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("no video yet: focus is asked for", logged("No video received yet. Requesting Keyframe"));
        this.phone.sendVideoFrame(new byte[]{0, 0, 0, 1, 0x65, 1, 2, 3});
        assertTrue(waitFor(() -> activity.getVideoDecoder().lastFrameAt > 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(logged("treating this as a lost connection"));
        android.widget.TextView status = activity.findViewById(com.welt.openheadunit.R.id.projection_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(com.welt.openheadunit.R.string.projection_status_reconnecting), status.getText().toString());

        this.phone.close();
        assertTrue(waitFor(() -> session.state.getValue() instanceof Disconnected));
        assertFalse("the screen waits for the lost link", activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        assertTrue(logged("Reconnect gave up after"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callCoveringTheScreenOfAnFytUnitRepeatsItsCallScreenRequest() throws Exception {
        projectingPhone();
        android.content.pm.PackageInfo fyt = new android.content.pm.PackageInfo();
        fyt.packageName = "com.syu.ms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fyt);
        UiCompat.fytDetected = null;
        ActivityController<AapProjectionActivity> screen = Robolectric.buildActivity(AapProjectionActivity.class).setup();
        android.media.AudioManager audio = (android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setMode(android.media.AudioManager.MODE_IN_CALL);
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        long asked = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.ecar.send".equals(i.getAction()) && "BluetoothMakeCall".equals(i.getStringExtra("ecarSendKey"))).count();
        assertEquals("asked at once and every 500 ms while the call lasts", 3, asked);

        audio.setMode(android.media.AudioManager.MODE_NORMAL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the call ended: no more", 3, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.ecar.send".equals(i.getAction())).count());
        UiCompat.fytDetected = null;
        screen.destroy();
    }
}

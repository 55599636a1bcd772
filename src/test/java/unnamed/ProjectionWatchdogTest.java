/*
 * E2's watchdog: a phone projects but the projection screen never comes up. ProjectionWatchdog
 * raises the screen again 8 s after the raise, and 8 s after that ends the session so that the
 * phone can start a new one; a screen that is up leaves the session alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
        while (!(session.state.getValue() instanceof DisconnectedState) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the session was ended for the phone to start anew", session.state.getValue() instanceof DisconnectedState);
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
}

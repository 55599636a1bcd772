package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.evtavan.openheadunit.aap.AapService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The service's connection arbiter: a CarPlay box session holds wireless back and gives it back to the service when it ends. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionArbiterTest {
    private ServiceController<AapService> controller;

    @After
    public void tearDown() {
        ConnectionArbiter.current = null;
        ConnectionArbiter.boxSessionLive = false;
        ConnectionArbiter.wirelessHeld = false;
        ConnectionArbiter.usbHeld = false;
        if (this.controller != null) {
            this.controller.destroy();
        }
    }

    @Test
    public void boxSessionHoldsWirelessAndGivesItBack() {
        this.controller = Robolectric.buildService(AapService.class).create();
        AapService service = this.controller.get();
        assertSame(service, ((AapServiceEventHandler) ConnectionArbiter.listener).service);
        ConnectionArbiter arbiter = ConnectionArbiter.INSTANCE;

        assertTrue(arbiter.beginBoxSession("box usb", false));
        assertFalse("a second box session is refused", arbiter.beginBoxSession("box usb", false));
        assertTrue("wireless is refused while the box runs", arbiter.tryBeginWireless(true));
        assertNull("every attempt is refused too", arbiter.beginAttempt(ConnectSource.USER, TransportMode.MANUAL, "manual", null));
        assertFalse(service.wirelessEnabled);

        arbiter.endBoxSession();
        // The service's restart (RestartSessionCoroutine, runDelayedServiceAction) waits 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1400));
        assertFalse("not restarted during the wait", service.wirelessEnabled);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue("the held wireless stack was restarted", service.wirelessEnabled);

        Connection2 attempt = arbiter.beginAttempt(ConnectSource.USER, TransportMode.MANUAL, "manual", null);
        assertNotNull(attempt);
        assertTrue(arbiter.isCurrent(attempt));
        arbiter.endAttempt(attempt, false);
        assertFalse(arbiter.isCurrent(attempt));
    }
}

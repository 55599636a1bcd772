/*
 * E1: what the connection arbiter held back comes back through the service's restart
 * (RestartSessionCoroutine, whose body is runDelayedServiceAction): 1.5 s after a CarPlay box
 * session ends, and not before, the wireless server is started again.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.evtavan.openheadunit.aap.AapService;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class HeldWirelessRestartTest {
    private ServiceController<AapService> controller;

    @After
    public void tearDown() {
        ConnectionArbiter.current = null;
        ConnectionArbiter.boxSessionLive = false;
        ConnectionArbiter.wirelessHeld = false;
        ConnectionArbiter.usbHeld = false;
        this.controller.destroy();
    }

    @Test
    public void heldWirelessRestartsAfterTheWait() {
        this.controller = Robolectric.buildService(AapService.class).create();
        AapService service = this.controller.get();
        assertTrue(ConnectionArbiter.INSTANCE.beginBoxSession("box usb", false));
        assertTrue(ConnectionArbiter.INSTANCE.tryBeginWireless(true));

        ConnectionArbiter.INSTANCE.endBoxSession();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse("not restarted during the wait", service.wirelessEnabled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("the held wireless stack was restarted", service.wirelessEnabled);
    }
}

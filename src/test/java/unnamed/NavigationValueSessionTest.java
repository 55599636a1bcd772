/*
 * Each part of the phone's navigation status is kept as a NavigationValue (the message and the
 * elapsed-realtime time it came) in the session's snapshot, from which the navigation handler
 * builds its broadcast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationValueSessionTest extends PhoneSessionFixture {
    @Test
    public void nextTurnIsKeptWithItsTimeAndBroadcast() throws Exception {
        AapService service = dialWireless();
        long before = SystemClock.elapsedRealtime();
        phone.sendNextTurn("Main Street", NavigationStatus.NextTurnDetail.NextEvent.TURN, 120);
        Intent update = null;
        long end = System.currentTimeMillis() + 5000;
        while (update == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            try { // the navigation worker adds broadcasts meanwhile
                update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                        .filter(i -> "com.welt.openheadunit.NAVIGATION_UPDATE".equals(i.getAction())
                                && "Main Street".equals(i.getStringExtra("text"))).findFirst().orElse(null);
            } catch (java.util.ConcurrentModificationException busy) {
            }
        }
        assertNotNull("the navigation update was broadcast", update);
        NavigationValue turn = service.getSession().navigation.nextTurnDetail;
        assertEquals("Main Street", ((NavigationStatus.NextTurnDetail) turn.value).getRoad());
        assertTrue(turn.updatedAtElapsedRealtimeMs >= before);
    }
}

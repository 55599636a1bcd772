package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import standin.aaphone.StandInAaPhone;

/** A stand-in phone dials the wireless server: handshake, discovery, video, navigation, night mode, bye-bye. */
@RunWith(RobolectricTestRunner.class)
public class AapWirelessSessionTest {
    private ServiceController<AapService> controller;
    private StandInAaPhone phone;

    @After
    public void tearDown() throws Exception {
        if (this.phone != null) {
            this.phone.close();
        }
        if (this.controller != null) {
            this.controller.destroy();
        }
    }

    @Test
    public void phoneOnWifiProjectsAndIsToldByeBye() throws Exception {
        this.controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        AapService service = this.controller.get();
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();
        assertEquals(10, this.phone.services.getServicesCount());
        assertNotNull("video focus granted", this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));

        ProjectionSession session = service.getSession();
        byte[] frame = {0, 0, 0, 1, 0x65, 1, 2, 3};
        this.phone.sendVideoFrame(frame);
        assertArrayEquals(frame, session.videoQueue.poll(5, TimeUnit.SECONDS));
        assertTrue(session.state.getValue() instanceof Connected);

        this.phone.sendNextTurn("Main Street", NavigationStatus.NextTurnDetail.NextEvent.TURN, 120);
        assertNotNull(this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_MEDIA_ACK, 5000));
        long end = System.currentTimeMillis() + 5000;
        while (session.nextTurnDistance == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("Main Street", session.nextTurn.getRoad());
        assertEquals(120, session.nextTurnDistance.getDistanceMeters());

        session.transport.sendNightMode(true);
        end = System.currentTimeMillis() + 5000;
        while ((this.phone.lastSensorBatch == null || this.phone.lastSensorBatch.getNightModeCount() == 0
                || !this.phone.lastSensorBatch.getNightMode(0).getIsNightMode()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(this.phone.lastSensorBatch.getNightMode(0).getIsNightMode());

        this.controller.withIntent(new Intent("com.example.openheadunit.ACTION_DISCONNECT")).startCommand(0, 2);
        end = System.currentTimeMillis() + 5000;
        while (!this.phone.byeByeAnswered && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the phone was asked to end the session", this.phone.byeByeAnswered);
    }
}

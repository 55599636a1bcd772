package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Input;
import com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.aaphone.StandInAaPhone;

/** A phone that played when its link dropped is asked to play again when it is back (setting "resume playback on reconnect"). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class AutoResumePlaybackTest extends PhoneSessionFixture {
    /** The stand-in phone dials the wireless server and projects, until its video has focus. */
    private void dialAndProject() throws Exception {
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();
        assertNotNull("the phone projects", this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
    }

    /** The phone plays, its link drops, 5 s later it dials again; returns the keys it got in the next 3 s (down as +code, up as -code). */
    private List<Integer> playDropAndReconnect(boolean resumeSetting) throws Exception {
        ServiceContainer.from(RuntimeEnvironment.getApplication()).settings.getPreferences().edit()
                .putBoolean("auto-resume-playback-on-reconnect", resumeSetting).commit();
        this.controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        AapService service = this.controller.get();
        dialAndProject();
        this.phone.send(AapTransport.CHANNEL_PLAYBACK, 0x8001, MediaPlayback.MediaPlaybackStatus.newBuilder()
                .setState(MediaPlayback.MediaPlaybackStatus.State.PLAYING).build());
        ProjectionSession session = service.getSession();
        long end = System.currentTimeMillis() + 5000;
        while (session.playbackStatus.getState() != MediaPlayback.MediaPlaybackStatus.State.PLAYING && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        this.phone.close();
        end = System.currentTimeMillis() + 5000;
        while (session.transport != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        dialAndProject();

        List<Integer> keys = new ArrayList<>();
        for (int step = 0; step < 30; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        Thread.sleep(300);
        for (StandInAaPhone.Message m : this.phone.received) {
            if (m.channel == AapTransport.CHANNEL_INPUT && m.type == AapTransport.TYPE_INPUT_REPORT) {
                Input.Key key = Input.InputReport.parseFrom(m.body).getKeyEvent().getKeys(0);
                keys.add(key.getDown() ? key.getKeycode() : -key.getKeycode());
            }
        }
        return keys;
    }

    @Test
    public void phoneThatPlayedIsAskedToPlayAfterReconnecting() throws Exception {
        List<Integer> keys = playDropAndReconnect(true);
        assertEquals(List.of(KeyEvent.KEYCODE_MEDIA_PLAY, -KeyEvent.KEYCODE_MEDIA_PLAY), keys);
    }

    @Test
    public void withTheSettingOffNothingIsSent() throws Exception {
        assertTrue(playDropAndReconnect(false).isEmpty());
    }
}

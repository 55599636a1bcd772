package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.KeyEvent;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Input;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import standin.aaphone.StandInAaPhone;

/** E7: a media key pressed on the head unit's media session reaches the phone as that key. */
@RunWith(RobolectricTestRunner.class)
public class MediaKeysTest {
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
    public void mediaSessionNextKeyReachesThePhone() throws Exception {
        this.controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();

        // The framework's session binder does not carry calls under Robolectric, so the key is
        // handed to the callback that AapService sets on its session, as the session would.
        new MediaSessionCallback(this.controller.get()).onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        ShadowLooper.idleMainLooper();
        StandInAaPhone.Message key = this.phone.await(AapTransport.CHANNEL_INPUT, AapTransport.TYPE_INPUT_REPORT, 5000);
        assertNotNull("the key reached the phone", key);
        Input.Key sent = Input.InputReport.parseFrom(key.body).getKeyEvent().getKeys(0);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, sent.getKeycode());
        assertEquals(true, sent.getDown());
    }
}

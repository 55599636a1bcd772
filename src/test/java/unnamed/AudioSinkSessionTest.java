/*
 * The session's audio channels report to the head unit's audio sinks through the first
 * commit's playback callbacks: a started channel registers with the sinks' request tracker
 * (CallbackInvoker), and the end of the session closes that tracker and releases the sinks
 * (ReadyCheckAction).
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import com.evtavan.openheadunit.aap.AapService;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AudioSinkSessionTest extends PhoneSessionFixture {
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void startedChannelRegistersAndSessionEndClosesTheTracker() throws Exception {
        AapService service = dialWireless();
        AudioPlaybackListener sinks = service.getSession().transport.audioPlaybackListener;
        await(() -> sinks.tracker.tokens.containsKey(AapTransport.CHANNEL_AUDIO_MEDIA));
        assertTrue("the media channel registered", sinks.tracker.tokens.containsKey(AapTransport.CHANNEL_AUDIO_MEDIA));

        phone.byeBye();
        await(() -> sinks.tracker.closed && sinks.released);
        assertTrue("the session's end closed the tracker", sinks.tracker.closed);
        assertTrue(sinks.tracker.tokens.isEmpty());
        assertTrue(sinks.released);
    }
}

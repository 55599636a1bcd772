package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video thread of a session (AapTransport2) that falls 256 messages behind. */
@RunWith(RobolectricTestRunner.class)
public class AapVideoThreadTest {
    @Test
    public void aThreadTooFarBehindShedsAcknowledgesAndAsksForAKeyframe() throws Exception {
        AapTransport transport = new AapTransport(RuntimeEnvironment.getApplication());
        List<Integer> acked = new CopyOnWriteArrayList<>();
        AapTransport2 video = new AapTransport2(2, new AapConnection(transport), "VIDEO", transport.streamCache,
                (channel, sessionId) -> {
                    acked.add(channel);
                    return kotlin.Unit.INSTANCE;
                });
        HandlerThread thread = new HandlerThread("video");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        video.handler = new ThreadHandlerPair(thread, handler);
        CountDownLatch busy = new CountDownLatch(1);
        handler.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        byte[] frame = {0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        for (int i = 0; i < 257; i++) {
            video.dispatch(new AapMessage2(2, (byte) 3, 0, 2, frame.length, frame));
        }
        // The 257th frame is shed and acknowledged at once; the queued ones wait for the thread.
        assertEquals(1, video.shedCount.get());
        assertEquals(1, acked.size());
        busy.countDown();
        long end = System.currentTimeMillis() + 5000;
        while ((video.pendingCount.get() > 0 || transport.keyframeRequestedAt == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(257, acked.size());
        assertTrue("a keyframe was asked for once the backlog cleared", transport.keyframeRequestedAt > 0);
        thread.quitSafely();
        transport.release();
    }
}

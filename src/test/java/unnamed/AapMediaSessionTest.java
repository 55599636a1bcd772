/*
 * The stand-in phone's media reaches the outputs through the session. Its H.264 units reach
 * the codec's input in order, drawn on the projection screen's renderer; the renderer switch puts a
 * new renderer up, whose surface the codec restarts on. Its PCM plays through the channel's jitter
 * buffer to the AudioTrack, and the media volume offset in the settings sets that channel's gain.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Surface;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import com.evtavan.openheadunit.view.ProjectionView;
import com.evtavan.openheadunit.view.ReadyProjectionViewShadow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import standin.aaphone.StandInAaPhone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReadyProjectionViewShadow.class, ReadyTextureViewShadow.class})
public class AapMediaSessionTest {
    private final List<Byte> fed = new ArrayList<>();
    private final AtomicInteger loudSamples = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener output = (track, data, format) -> {
        ByteBuffer pcm = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        while (pcm.remaining() >= 2) {
            if (Math.abs(pcm.getShort()) > 1000) loudSamples.incrementAndGet();
        }
    };
    private ServiceController<AapService> controller;
    private StandInAaPhone phone;

    @After
    public void tearDown() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(output);
        if (phone != null) phone.close();
        if (controller != null) controller.destroy();
        ShadowMediaCodec.clearCodecs();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private int fedCount() {
        synchronized (fed) {
            return fed.size();
        }
    }

    private void sendUnits(int from, int to) throws Exception {
        for (int i = from; i <= to; i++) {
            // A non-IDR slice: start code, NAL header 0x41, then the marker byte.
            phone.sendVideoFrame(new byte[]{0, 0, 0, 1, 0x41, (byte) i, 0x11, 0x22});
        }
    }

    @Test
    public void phoneVideoReachesTheCodecOnTheRendererAndItsPcmTheAudioOutput() throws Exception {
        // The stand-in codec records the marker byte of each unit that reaches its input.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 0, (in, out) -> {
            synchronized (fed) {
                if (in.remaining() > 5) fed.add(in.get(in.position() + 5));
            }
        }));
        ShadowAudioTrack.addAudioDataListener(output);
        controller = Robolectric.buildService(AapService.class, new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        AapService service = controller.get();
        ServiceContainer.from(service).settings.setRenderer(RendererType.TEXTURE);
        await(() -> service.wirelessManager().isRunning());
        phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        phone.handshake();
        phone.discoverAndOpen();
        AapProjectionActivity screen = Robolectric.buildActivity(AapProjectionActivity.class).setup().get();
        VideoDecoder decoder = ServiceContainer.from(service).videoDecoder;

        sendUnits(1, 6);
        await(() -> fedCount() >= 6);
        synchronized (fed) {
            assertEquals(List.of((byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6), fed);
        }
        Surface first = ((ProjectionTextureView) screen.projectionView).surface;
        assertSame(first, decoder.surface);

        // The renderer confirmation banner's switch: TextureView to SurfaceView, a new renderer
        // whose surface the codec now draws on.
        new MessageTask(1, screen, "test").run();
        ((android.view.ViewGroup) screen.confirmBanner).getChildAt(2).performClick();
        assertEquals(RendererType.SURFACE, ServiceContainer.from(service).settings.getRenderer());
        Surface second = ((ProjectionView) screen.projectionView).getHolder().getSurface();
        assertNotSame(first, second);
        assertSame(second, decoder.surface);
        sendUnits(7, 9);
        await(() -> fedCount() >= 9);
        synchronized (fed) {
            assertEquals(List.of((byte) 7, (byte) 8, (byte) 9), fed.subList(6, 9));
        }

        // 1.5 s of a 1 kHz tone in 20 ms payloads of 48 kHz stereo PCM16, as the phone sends them.
        byte[] payload = new byte[960 * 4];
        for (int chunk = 0, frame = 0; chunk < 75; chunk++) {
            ByteBuffer out = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < 960; i++, frame++) {
                short value = (short) (8000 * Math.sin(2 * Math.PI * 1000 * frame / 48000.0));
                out.putShort(value).putShort(value);
            }
            phone.sendAudio(payload);
        }
        await(() -> loudSamples.get() >= 48000);
        assertTrue("tone samples at the output: " + loudSamples.get(), loudSamples.get() >= 48000);
        AudioChannel media = ServiceContainer.from(service).audioDecoder.channels.get(AapTransport.CHANNEL_AUDIO_MEDIA);
        assertTrue(media.jitterBuffer.samplesWritten > 0);

        // Settings > Audio: a media volume offset of -50 % halves that channel's gain.
        ServiceContainer.from(service).settings.getPreferences().edit().putInt("media-volume-offset", -50).commit();
        await(() -> media.volume.value == 0.5f);
        assertEquals(0.5f, media.volume.value, 0.001f);
    }
}

/*
 * The projection screen with the TextureView renderer set. The stand-in phone's H.264 units
 * reach the codec drawing on the texture's surface; the renderer switch gives the decoder a new
 * surface, and the phone is asked for a keyframe (its video focus granted again).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.Surface;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Media;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import com.evtavan.openheadunit.view.ReadyProjectionViewShadow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import standin.aaphone.StandInAaPhone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReadyProjectionViewShadow.class, ReadyTextureViewShadow.class})
public class TextureRendererTest {
    private final List<Byte> fed = new ArrayList<>();
    private ServiceController<AapService> controller;
    private StandInAaPhone phone;

    @After
    public void tearDown() throws Exception {
        if (phone != null) phone.close();
        if (controller != null) controller.destroy();
        ShadowMediaCodec.clearCodecs();
    }

    private List<Byte> fedAfter(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            synchronized (fed) {
                if (fed.size() >= count) return new ArrayList<>(fed);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        synchronized (fed) {
            return new ArrayList<>(fed);
        }
    }

    @Test
    public void phoneVideoDrawsOnTheTextureAndARendererSwitchAsksThePhoneForAKeyframe() throws Exception {
        // The stand-in codec records the marker byte of each unit that reaches its input.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 0, (in, out) -> {
            synchronized (fed) {
                if (in.remaining() > 5) fed.add(in.get(in.position() + 5));
            }
        }));
        controller = Robolectric.buildService(AapService.class, new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        AapService service = controller.get();
        ServiceContainer.from(service).settings.setRenderer(RendererType.TEXTURE);
        long end = System.currentTimeMillis() + 5000;
        while (!service.wirelessManager().isRunning() && System.currentTimeMillis() < end) Thread.sleep(20);
        phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        phone.handshake();
        phone.discoverAndOpen();
        assertNotNull(phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
        AapProjectionActivity screen = Robolectric.buildActivity(AapProjectionActivity.class).setup().get();
        VideoDecoder decoder = ServiceContainer.from(service).videoDecoder;

        for (int i = 1; i <= 3; i++) {
            // A non-IDR slice: start code, NAL header 0x41, then the marker byte.
            phone.sendVideoFrame(new byte[]{0, 0, 0, 1, 0x41, (byte) i, 0x11, 0x22});
        }
        assertEquals(List.of((byte) 1, (byte) 2, (byte) 3), fedAfter(3));
        Surface texture = ((ProjectionTextureView) screen.projectionView).surface;
        assertNotNull(texture);
        assertSame(texture, decoder.surface);

        // The renderer confirmation banner's switch (TextureView to SurfaceView): the decoder moves
        // to the new renderer's surface and the phone is asked for a keyframe.
        phone.received.clear();
        new MessageTask(1, screen, "test").run();
        ((android.view.ViewGroup) screen.confirmBanner).getChildAt(2).performClick();
        assertNotSame(texture, decoder.surface);
        StandInAaPhone.Message request = phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000);
        assertNotNull("keyframe request at the phone", request);
        assertEquals(Media.VideoFocusMode.VIDEO_FOCUS_PROJECTED, Media.VideoFocusNotification.parseFrom(request.body).getFocus());
    }
}

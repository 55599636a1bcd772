package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MotionEvent;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.app.UsbAttachedActivity;
import com.evtavan.openheadunit.connection.carplaybox.CarPlayBoxActivity;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbRequest;
import org.robolectric.util.ReflectionHelpers;
import standin.carplaybox.StandInCarPlayBox;

/**
 * A CarPlay box plugged in: the attach activity hands it to the service, which opens the box
 * session on its bulk pair and shows CarPlayBoxActivity; the box's video reaches the codec on the
 * screen's surface, a touch reaches the box as a touch frame, and the screen closes when the box
 * breaks the protocol and the session ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class, CarPlayBoxUsbTest.ShadowShortUsbRequest.class})
public class CarPlayBoxUsbTest {
    /** Robolectric's bulk IN request waits for a full buffer; here it ends with the data at hand, as a short packet does. */
    @Implements(UsbRequest.class)
    public static class ShadowShortUsbRequest extends ShadowUsbRequest {
        @Implementation
        @Override
        protected boolean queue(ByteBuffer buffer, int length) {
            PipedInputStream pipe = ReflectionHelpers.getField(this, "incomingDataPipedInputStream");
            byte[] bytes = new byte[length];
            try {
                int n = pipe.read(bytes, 0, length);
                buffer.put(bytes, 0, Math.max(n, 0));
                return n >= 0;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private final AtomicInteger decoded = new AtomicInteger();

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pluggedBoxShowsItsScreenAndTakesTouches() throws Exception {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 0, (in, out) -> decoded.incrementAndGet()));
        Application app = RuntimeEnvironment.getApplication();
        UsbInterface face = new UsbInterface(0, 0, "box", 255, 255, 0);
        face.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x01, 2, 512, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "box", 0, 250);
        config.setInterfaces(new Parcelable[]{face});
        UsbDevice box = new UsbDevice.Builder("/dev/bus/usb/001/005", 0x1314, 0x1520, 0, 0, 0,
                "Stand-in", "Box", "1.0", new UsbConfiguration[]{config}, "serial", false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(box, true);

        Robolectric.buildActivity(UsbAttachedActivity.class,
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, box)).setup();
        Intent check = shadowOf(app).getNextStartedService();
        ServiceController<AapService> service = Robolectric.buildService(AapService.class, check).create().startCommand(0, 1);
        CarPlayBoxSession session = (CarPlayBoxSession) service.get().carPlayBoxSession.getValue();
        assertTrue(session.running);

        ShadowUsbDeviceConnection usb = shadowOf(session.outputStream.connection);
        StandInCarPlayBox standIn = new StandInCarPlayBox(AapUsbSessionTest.fromHeadUnit(usb), AapUsbSessionTest.toHeadUnit(usb)).start();

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(CarPlayBoxActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<CarPlayBoxActivity> screen = Robolectric.buildActivity(CarPlayBoxActivity.class, shown).setup();
        CarPlayBoxActivity activity = screen.get();
        assertFalse(activity.isFinishing());

        // The box echoes the open at the screen's size and sends its first video frame.
        await(() -> session.videoSizeEvents.getValue() != null);
        assertEquals(standIn.width, ((Number) ((ValuePair) session.videoSizeEvents.getValue()).first).intValue());
        // The screen's surface asked the box for a keyframe, and the box's frames reach the codec.
        await(() -> standIn.frames(StandInCarPlayBox.COMMAND).stream().anyMatch(f -> f.word(0) == 12));
        await(() -> decoded.get() > 0);

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0);
        assertTrue(activity.container.dispatchTouchEvent(down));
        await(() -> !standIn.frames(StandInCarPlayBox.TOUCH).isEmpty());
        StandInCarPlayBox.Frame touch = standIn.frames(StandInCarPlayBox.TOUCH).get(0);
        assertEquals(16, touch.payload.length);
        assertEquals(14, touch.word(0));

        // The screen's surface going away (the screen sent to the back) is taken from the decoder.
        activity.projectionView.surfaceDestroyed(activity.projectionView.getHolder());
        assertNull(((VideoDecoder) activity.decoder.getValue()).surface);
        assertNull(activity.surface);

        // A frame header claiming more than 1 MiB ends the session, and the screen with it.
        standIn.sendRaw(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(StandInCarPlayBox.MAGIC).putInt(2 << 20).putInt(6).putInt(~6).array());
        await(activity::isFinishing);
        assertFalse(session.running);
        assertEquals(new EndedPhase("bad frame length " + (2 << 20)), session.closeEvents.getValue());
        screen.destroy();
        service.destroy();
    }
}

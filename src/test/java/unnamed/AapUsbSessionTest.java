package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import com.evtavan.openheadunit.aap.AapService;
import android.os.SystemClock;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import com.evtavan.openheadunit.app.UsbAttachedActivity;
import standin.aaphone.StandInAaPhone;

/**
 * The USB session from the USB attach entry: a phone plugged in (in MTP mode) is switched to accessory mode by
 * the attach activity's AoaSwitchTask; back as an accessory, the activity hands it to the service,
 * which opens it as a UsbAccessoryConnection and runs the session over its bulk endpoints; once the
 * link goes quiet, the projection screen's watchdog probes it rather than taking it as lost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInAaPhone.Usb.class, com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class})
public class AapUsbSessionTest {
    @Test
    public void pluggedPhoneIsSwitchedAndProjects() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbInterface mtp = new UsbInterface(0, 0, "mtp", 6, 1, 1);
        mtp.setEndpoints(new Parcelable[0]);
        UsbDevice plugged = phone("/dev/bus/usb/001/002", 0x4EE1, mtp);
        shadowOf(usbManager).addOrUpdateUsbDevice(plugged, true);
        ActivityController<UsbAttachedActivity> attach = Robolectric.buildActivity(UsbAttachedActivity.class,
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, plugged)).create();
        long end = System.currentTimeMillis() + 5000;
        while (!attach.get().isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("the switch ended and closed the attach screen", attach.get().isFinishing());
        assertTrue(ShadowLog.getLogsForTag(AppLog.TAG).stream().anyMatch(item -> item.msg.equals("AOA switch done; waiting for the accessory to attach")));

        // The phone comes back in accessory mode; the attach activity hands it to the service.
        UsbInterface face = new UsbInterface(0, 0, "accessory", 255, 255, 0);
        face.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x01, 2, 512, 0)});
        UsbDevice accessory = phone("/dev/bus/usb/001/003", 0x2D01, face);
        shadowOf(usbManager).removeUsbDevice(plugged);
        shadowOf(usbManager).addOrUpdateUsbDevice(accessory, true);
        Robolectric.buildActivity(UsbAttachedActivity.class,
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, accessory)).create();
        Intent check = shadowOf((android.app.Application) context).getNextStartedService();
        ServiceController<AapService> controller = Robolectric.buildService(AapService.class, check).create().startCommand(0, 1);
        AapService service = controller.get();
        end = System.currentTimeMillis() + 5000;
        while (service.usbConnection == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        StandInAaPhone aa = ((StandInAaPhone.Usb) Shadow.extract(service.usbConnection)).phone();
        aa.handshake();
        aa.discoverAndOpen();
        byte[] frame = {0, 0, 0, 1, 0x67, 9};
        aa.sendVideoFrame(frame);
        EncodedFrame unit = ServiceContainer.from(service).videoDecoder.frameQueue.poll(5, TimeUnit.SECONDS);
        assertArrayEquals(frame, java.util.Arrays.copyOf(unit.data, unit.length));
        assertNotNull(aa.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
        assertTrue(service.isSessionActive());

        // On USB a quiet link is probed before it counts as lost: the screen's watchdog
        // (ProjectionWatchdog2) posts UsbIdleProbeTask, whose ping the phone answers.
        ActivityController<AapProjectionActivity> screen = Robolectric.buildActivity(AapProjectionActivity.class).setup();
        aa.sendVideoFrame(new byte[]{0, 0, 0, 1, 0x65, 1, 2, 3});
        end = System.currentTimeMillis() + 5000;
        while (screen.get().getVideoDecoder().lastFrameAt == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        AapTransport transport = service.getSession().transport;
        long heard = transport.lastReceivedAt;
        StandInAaPhone.Message probe = null;
        for (int i = 0; i < 15 && probe == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            probe = aa.await(AapTransport.CHANNEL_CONTROL, AapTransport.TYPE_PING_REQUEST, 200);
        }
        assertNotNull("the quiet USB link was probed", probe);
        end = System.currentTimeMillis() + 5000;
        while (transport.lastReceivedAt == heard && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse("the answered probe keeps the link", ShadowLog.getLogsForTag(AppLog.TAG).stream()
                .anyMatch(item -> item.msg.contains("treating this as a lost connection")));
        screen.destroy();
        // Unplugged, the phone's link ends and so does the session: its end is the USB link's.
        aa.close();
        end = System.currentTimeMillis() + 5000;
        while (!(service.getSession().state.getValue() instanceof Disconnected) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(service.isSessionActive());
        assertEquals(ConnectionType.USB, ((Disconnected) service.getSession().state.getValue()).transport);
        controller.destroy();
    }

    private static UsbDevice phone(String name, int productId, UsbInterface face) {
        UsbConfiguration config = new UsbConfiguration(1, "phone", 0, 250);
        config.setInterfaces(new Parcelable[]{face});
        return new UsbDevice.Builder(name, AoaSwitcher.ACCESSORY_VENDOR_ID, productId, 0, 0, 0,
                "Stand-in", "Phone", "1.0", new UsbConfiguration[]{config}, "serial", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "serial";
            }
        });
    }

    /** The peer's writes, as the head unit reads them from its USB link (Robolectric's own connection, as the CarPlay box test uses it). */
    static OutputStream toHeadUnit(ShadowUsbDeviceConnection usb) {
        return new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                usb.writeIncomingData(Arrays.copyOfRange(b, off, off + len));
            }
        };
    }

    /**
     * What the head unit writes to its USB link. Robolectric's pipe reports its writer gone between
     * the head unit's writing threads; the peer just reads again.
     */
    static InputStream fromHeadUnit(ShadowUsbDeviceConnection usb) {
        return new FilterInputStream(usb.getOutgoingDataStream()) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                for (int tries = 0; ; tries++) {
                    try {
                        return super.read(b, off, len);
                    } catch (IOException e) {
                        if (tries > 500 || !String.valueOf(e.getMessage()).matches("Write end dead|Pipe broken")) {
                            throw e;
                        }
                        SystemClock.sleep(10);
                    }
                }
            }
        };
    }
}

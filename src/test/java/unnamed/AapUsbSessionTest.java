package unnamed;

import static org.junit.Assert.assertArrayEquals;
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
import android.os.Parcelable;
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
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import standin.aaphone.StandInAaPhone;

/** A phone in accessory mode on USB: the service opens its bulk endpoints and the session runs over them. */
@RunWith(RobolectricTestRunner.class)
public class AapUsbSessionTest {
    @Test
    public void accessoryPhoneOnUsbProjects() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbInterface face = new UsbInterface(0, 0, "accessory", 255, 255, 0);
        face.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x01, 2, 512, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "aoa", 0, 250);
        config.setInterfaces(new Parcelable[]{face});
        UsbDevice phone = new UsbDevice.Builder("/dev/bus/usb/001/002", AoaSwitcher.ACCESSORY_VENDOR_ID, 0x2D01, 0, 0, 0,
                "Stand-in", "Phone", "1.0", new UsbConfiguration[]{config}, "serial", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "serial";
            }
        });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(phone, true);

        ServiceController<AapService> controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_CHECK_USB").putExtra(UsbManager.EXTRA_DEVICE, phone)).create().startCommand(0, 1);
        AapService service = controller.get();
        long end = System.currentTimeMillis() + 5000;
        while (service.usbConnection == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        ShadowUsbDeviceConnection usb = shadowOf(service.usbConnection);
        OutputStream toHeadUnit = toHeadUnit(usb);
        InputStream fromHeadUnit = fromHeadUnit(usb);
        StandInAaPhone aa = StandInAaPhone.over(fromHeadUnit, toHeadUnit);
        aa.handshake();
        aa.discoverAndOpen();
        byte[] frame = {0, 0, 0, 1, 0x67, 9};
        aa.sendVideoFrame(frame);
        EncodedFrame unit = ServiceContainer.from(service).videoDecoder.frameQueue.poll(5, TimeUnit.SECONDS);
        assertArrayEquals(frame, java.util.Arrays.copyOf(unit.data, unit.length));
        assertNotNull(aa.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
        assertTrue(service.isSessionActive());
        controller.destroy();
    }

    /** The peer's writes, as the head unit reads them from its USB link. */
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

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Parcelable;
import java.util.List;
import com.evtavan.openheadunit.aap.AapService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import com.evtavan.openheadunit.app.UsbAttachedActivity;

/**
 * A phone plugged in without USB permission: the service asks for it through UsbPermissionManager;
 * the user's grant reaches UsbPermissionResultReceiver, which hands the device back to the
 * service's USB check, which has the attach screen's AoaSwitchTask ask the phone to switch to
 * accessory mode.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbPermissionGrantTest {
    private static final String CHECK_USB = "com.example.openheadunit.ACTION_CHECK_USB";

    @Test
    public void grantedPhoneIsSwitchedToAccessoryMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) app.getSystemService(UsbManager.class);
        UsbInterface face = new UsbInterface(0, 0, "mtp", 6, 1, 1);
        face.setEndpoints(new Parcelable[0]);
        UsbConfiguration config = new UsbConfiguration(1, "mtp", 0, 250);
        config.setInterfaces(new Parcelable[]{face});
        UsbDevice phone = new UsbDevice.Builder("/dev/bus/usb/001/004", 0x18D1, 0x4EE1, 0, 0, 0,
                "Stand-in", "Phone", "1.0", new UsbConfiguration[]{config}, "serial", false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
        shadowOf(usb).addOrUpdateUsbDevice(phone, false);
        ServiceController<AapService> controller = Robolectric.buildService(AapService.class,
                new Intent(CHECK_USB).putExtra(UsbManager.EXTRA_DEVICE, phone)).create().startCommand(0, 1);

        PendingRequest asked = (PendingRequest) UsbPermissionManager.requests.get(phone.getDeviceName());
        assertNotNull("permission asked", asked);
        // The user allows it; the platform answers the ask's PendingIntent, which reaches the
        // manifest's receiver for the answer.
        shadowOf(usb).addOrUpdateUsbDevice(phone, true);
        Intent answer = new Intent("com.example.openheadunit.ACTION_USB_DEVICE_PERMISSION").setPackage(app.getPackageName())
                .setData(Uri.fromParts("ohu-usb-ask", asked.requestId, null))
                .putExtra(UsbManager.EXTRA_DEVICE, phone).putExtra("permission", true);
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(answer);
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, answer);
        Intent check = shadowOf(app).getNextStartedService();
        while (check != null && !CHECK_USB.equals(check.getAction())) {
            check = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the grant leads to the USB check", check);
        assertEquals(phone, check.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class));
        controller.withIntent(check).startCommand(0, 2);
        // The check hands the phone to the attach screen, whose AoaSwitchTask switches it as the
        // arbiter's attempt: until that ends (held off here by the arbiter's lock), another is refused.
        Intent attach = shadowOf(app).getNextStartedActivity();
        assertEquals(UsbAttachedActivity.class.getName(), attach.getComponent().getClassName());
        UsbAttachedActivity screen;
        synchronized (ConnectionArbiter.INSTANCE) {
            screen = Robolectric.buildActivity(UsbAttachedActivity.class, attach).create().get();
            assertNull(ConnectionArbiter.INSTANCE.beginAttempt(ConnectSource.WIRELESS_HANDSHAKE, TransportMode.WIRELESS_STACK, "wireless", null));
        }
        String switched = "AOA: " + phone.getDeviceName();
        for (int i = 0; i < 100 && !(logged(switched) && screen.isFinishing()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(logged(switched));
        assertTrue("AoaSwitchResultTask closed the screen", screen.isFinishing());
        controller.destroy();
    }

    /** A refusal, or a grant that answers an older ask than the one on record, starts no USB check. */
    @Test
    public void refusedOrStaleAnswerStartsNoCheck() {
        Application app = RuntimeEnvironment.getApplication();
        UsbDevice phone = new UsbDevice.Builder("/dev/bus/usb/001/005", 0x18D1, 0x4EE1, 0, 0, 0,
                "Stand-in", "Phone", "1.0", new UsbConfiguration[0], "serial", false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(phone, false);
        java.util.ArrayList<String> attached = new java.util.ArrayList<>(java.util.Collections.singletonList(phone.getDeviceName()));
        UsbPermissionManager.instance.recordRequest(phone.getDeviceName(), attached, "current", UsbPermissionManager.nowMillis());
        for (String[] answer : new String[][]{{"current", "false"}, {"older", "true"}}) {
            Intent intent = new Intent("com.example.openheadunit.ACTION_USB_DEVICE_PERMISSION").setPackage(app.getPackageName())
                    .setData(Uri.fromParts("ohu-usb-ask", answer[0], null))
                    .putExtra(UsbManager.EXTRA_DEVICE, phone).putExtra("permission", Boolean.parseBoolean(answer[1]));
            shadowOf(app).getReceiversForIntent(intent).get(0).onReceive(app, intent);
        }
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull("the ask stays on record", UsbPermissionManager.requests.get(phone.getDeviceName()));
    }

    private static boolean logged(String prefix) {
        return ShadowLog.getLogsForTag(AppLog.TAG).stream().anyMatch(item -> item.msg.startsWith(prefix));
    }
}

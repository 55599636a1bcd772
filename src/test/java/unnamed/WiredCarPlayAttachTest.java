package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import com.evtavan.openheadunit.aap.AapService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * An iPhone plugged in (not yet in CarPlay mode) is handed by the service to native
 * CarPlay's session manager, which asks it to switch to wired CarPlay mode; once the iPhone
 * (Robolectric's USB connection, which accepts the vendor request) has switched, the session
 * waits for it to come back in that mode.
 */
@RunWith(RobolectricTestRunner.class)
public class WiredCarPlayAttachTest {
    @Test
    public void pluggedIphoneIsAskedIntoCarPlayMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("settings", 0).edit().putBoolean("onboarding-complete", true).commit();
        CarPlayWirelessStartTest.importIdentity(context);
        UsbInterface face = new UsbInterface(0, 0, "ptp", 6, 1, 1);
        UsbConfiguration config = new UsbConfiguration(1, "ptp", 0, 250);
        config.setInterfaces(new Parcelable[]{face});
        UsbDevice iphone = new UsbDevice.Builder("/dev/bus/usb/001/003", 1452, 0x12A8, 0, 0, 0,
                "Apple Inc.", "iPhone", "1.0", new UsbConfiguration[]{config}, "iphone-serial", false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "iphone-serial";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(iphone, true);

        ServiceController<AapService> controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_CHECK_USB").putExtra(UsbManager.EXTRA_DEVICE, iphone)).create().startCommand(0, 1);
        CarPlaySessionManager carPlay = controller.get().getSessionManager();
        for (int i = 0; i < 100 && !(carPlay.lifecycleState.getValue() instanceof LinkRecoveryPhase); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowLog.getLogsForTag(AppLog.TAG).stream()
                .anyMatch(item -> item.msg.equals("CarPlayNative: iPhone iPhone attached (RequestMode)")));
        assertTrue("switched, waiting for CarPlay mode: " + carPlay.lifecycleState.getValue(),
                carPlay.lifecycleState.getValue() instanceof LinkRecoveryPhase);
        controller.destroy();
    }
}

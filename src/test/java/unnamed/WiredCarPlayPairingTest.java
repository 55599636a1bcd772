package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import standin.iphone.StandInWiredIphone;

/**
 * Wired CarPlay past the mode switch: the iPhone comes back in CarPlay mode (usbmux and NCM interfaces), the
 * service hands it to native CarPlay again, and the session pairs over usbmux and lockdown (Trust,
 * TLS session, carkit service) with the stand-in iPhone, which then sees the unit's iAP2 link start;
 * the iPhone's first NCM frame brings the USB network up; the live session raises the CarPlay screen
 * (CarPlayLaunchCollector) and stops when the service does. Trust denied on the iPhone ends the
 * session with that reason and keeps no pair record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInWiredIphone.Usb.class)
public class WiredCarPlayPairingTest {
    private ServiceController<AapService> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        StandInWiredIphone.current = null;
    }

    @Test
    public void reEnumeratedIphoneIsPairedAndIap2Starts() throws Exception {
        Context context = start();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice ptp = iphone(new UsbConfiguration(1, "ptp", 0, 250), new UsbInterface(0, 0, "ptp", 6, 1, 1));
        shadowOf(usb).addOrUpdateUsbDevice(ptp, true);
        controller = Robolectric.buildService(AapService.class, check(ptp)).create().startCommand(0, 1);
        CarPlaySessionManager carPlay = controller.get().getSessionManager();
        await(() -> carPlay.lifecycleState.getValue() instanceof LinkRecoveryPhase);

        // Switched: it leaves and comes back in CarPlay mode.
        shadowOf(usb).removeUsbDevice(ptp);
        UsbDevice carPlayMode = carPlayModeIphone();
        shadowOf(usb).addOrUpdateUsbDevice(carPlayMode, true);
        controller.withIntent(check(carPlayMode)).startCommand(0, 2);

        StandInWiredIphone phone = StandInWiredIphone.current;
        await(() -> phone.carkitReceived.size() >= 6);
        assertEquals(Arrays.asList("SetValue", "GetValue", "GetValue", "Pair", "StartSession", "StartService"), phone.requests);
        byte[] iap2 = phone.carkitReceived.toByteArray();
        // iAP2 over the carkit stream: the detect bytes, then the link's SYN frame
        assertArrayEquals(AaConnectionUtils.HEADER_BYTES, Arrays.copyOf(iap2, AaConnectionUtils.HEADER_BYTES.length));
        await(() -> phone.carkitReceived.size() > 10);
        iap2 = phone.carkitReceived.toByteArray();
        int syn = AaConnectionUtils.HEADER_BYTES.length;
        assertEquals(0xFF5A, (iap2[syn] & 0xFF) << 8 | iap2[syn + 1] & 0xFF);
        assertEquals(0x80, iap2[syn + 4] & 0xFF);
        assertTrue(carPlay.lifecycleState.getValue() instanceof LinkOpenPhase);
        // The iPhone's first frame on the NCM link brings the USB network up.
        phone.sendNcmFrame();
        await(() -> org.robolectric.shadows.ShadowLog.getLogsForTag(AppLog.TAG).stream()
                .anyMatch(item -> item.msg.equals("CarPlayNative: USB network up")));
        // The pair record was kept for the next plug-in.
        assertTrue(new PairRecordStore((java.io.File) carPlay.permissionRequester.delegate).load("iphone-serial") != null);
        // The live session raised the CarPlay screen.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (screen != null && !screen.getComponent().getClassName().equals(CarPlayNativeActivity.class.getName())) {
            screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("the CarPlay screen was raised", screen != null);
        // The session stops with the service.
        controller.destroy();
        controller = null;
        await(() -> !carPlay.sessionActive && carPlay.lifecycleState.getValue() instanceof LinkLostState);
        assertEquals("service stopped", ((LinkLostState) carPlay.lifecycleState.getValue()).reason);
    }

    @Test
    public void trustDeniedOnTheIphoneEndsTheSession() throws Exception {
        Context context = start();
        StandInWiredIphone.current.pairAnswer = "UserDeniedPairing";
        UsbDevice carPlayMode = carPlayModeIphone();
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(carPlayMode, true);
        controller = Robolectric.buildService(AapService.class, check(carPlayMode)).create().startCommand(0, 1);
        CarPlaySessionManager carPlay = controller.get().getSessionManager();
        await(() -> carPlay.lifecycleState.getValue() instanceof LinkLostState);
        assertEquals("Trust was denied on the iPhone", ((LinkLostState) carPlay.lifecycleState.getValue()).reason);
        assertEquals(0, StandInWiredIphone.current.carkitReceived.size());
        assertFalse(new PairRecordStore((java.io.File) carPlay.permissionRequester.delegate).fileFor("iphone-serial").exists());
    }

    private static Context start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("settings", 0).edit().putBoolean("onboarding-complete", true).commit();
        CarPlayWirelessStartTest.importIdentity(context);
        StandInWiredIphone.current = new StandInWiredIphone();
        return context;
    }

    private static Intent check(UsbDevice device) {
        return new Intent("com.example.openheadunit.ACTION_CHECK_USB").putExtra(UsbManager.EXTRA_DEVICE, device);
    }

    /** The CarPlay configuration (id 4): usbmux (IN 0x85, OUT 0x04) and CDC NCM control and data. */
    private static UsbDevice carPlayModeIphone() {
        UsbInterface usbmux = new UsbInterface(0, 0, "usbmux", 255, 254, 2);
        usbmux.setEndpoints(new Parcelable[]{new UsbEndpoint(0x85, 2, 512, 0), new UsbEndpoint(0x04, 2, 512, 0)});
        UsbInterface control = new UsbInterface(1, 0, "ncm", 2, 13, 0);
        control.setEndpoints(new Parcelable[]{new UsbEndpoint(0x86, 3, 64, 8)});
        UsbInterface data = new UsbInterface(2, 1, "ncm data", 10, 0, 1);
        data.setEndpoints(new Parcelable[]{new UsbEndpoint(0x87, 2, 512, 0), new UsbEndpoint(0x06, 2, 512, 0)});
        return iphone(new UsbConfiguration(4, "carplay", 0, 250), usbmux, control, data);
    }

    private static UsbDevice iphone(UsbConfiguration config, UsbInterface... faces) {
        config.setInterfaces(faces);
        return new UsbDevice.Builder("/dev/bus/usb/001/003", 1452, 0x12A8, 0, 0, 0,
                "Apple Inc.", "iPhone", "1.0", new UsbConfiguration[]{config}, "iphone-serial", false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "iphone-serial";
                    }
                });
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Wireless;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import standin.aaphone.StandInAaPhone;
import standin.vendor.StandInHctBluetooth;

/**
 * On an HCT unit the poked service waits for its own Bluetooth stack's handoff. The stack's
 * Android Auto report reaches the handoff's receiver; the reported phone's link comes over the
 * stack's local socket (its address, the stack's acknowledgement, the WPP opening), the Wi-Fi join
 * goes on over it, and the phone then projects over Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unnamed.SerialServiceProbe",
        shadows = {StandInHctBluetooth.FrameworkShadow.class, StandInHctBluetooth.LocalSocketShadow.class})
public class HctHandoffTest extends PhoneSessionFixture {
    private static final String AA = "WIRELESS-ANDROID-AUTO-AA";

    @Test
    public void reportedPhoneIsHandedOverJoinsAndProjects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        try (StandInHctBluetooth stack = StandInHctBluetooth.install(app)) {
            stack.handsFree = 2;
            stack.phone = "00:11:22:33:44:77";
            stack.uuids = Arrays.asList(AA);
            this.controller = Robolectric.buildService(AapService.class,
                    new Intent("com.example.openheadunit.ACTION_NATIVE_AA_POKE")).create().startCommand(0, 1);
            AapService service = this.controller.get();
            service.wifiDirectManager.callback.onDispatch("DIRECT-xy-OpenHU", "passphrase1", "192.168.49.1",
                    "02:11:22:33:44:55", IdentityStability.UNPROVEN);
            waitFor(() -> shadowOf(app).hasReceiverForIntent(new Intent("com.microntek.bt.report")));

            CompletableFuture<Socket> handedOver = CompletableFuture.supplyAsync(() -> {
                try {
                    return stack.accept(10000);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            Bundle announced = new Bundle();
            announced.putStringArrayList("phone_uuids", new ArrayList<>(Arrays.asList(AA)));
            stack.report(announced);
            waitFor(handedOver::isDone);
            Socket link = handedOver.get(1, TimeUnit.SECONDS);
            InputStream fromUnit = link.getInputStream();
            OutputStream toUnit = link.getOutputStream();
            assertEquals("001122334477", new String(NativeAaListenerTest.readFully(fromUnit, 12), StandardCharsets.US_ASCII));
            // The stack's serial link to the phone is up: its report acknowledges the address.
            Bundle serial = new Bundle();
            serial.putInt("spp_state", 2);
            stack.report(serial);

            Wireless.WifiVersionRequest version = Wireless.WifiVersionRequest.parseFrom(NativeAaListenerTest.readFrame(fromUnit, 4));
            assertEquals(7, version.getMinor());
            toUnit.write(CarProtocolUtils.wrapWppMessage(5,
                    Wireless.WifiVersionResponse.newBuilder().setMajor(1).setMinor(7).setStatus(0).build().toByteArray()));
            Wireless.WifiStartRequest start = Wireless.WifiStartRequest.parseFrom(NativeAaListenerTest.readFrame(fromUnit, 1));
            assertEquals(AapService.WIRELESS_PORT, start.getPort());
            toUnit.write(CarProtocolUtils.wrapWppMessage(2, new byte[0]));
            assertEquals("DIRECT-xy-OpenHU", Wireless.WifiInfoResponse.parseFrom(NativeAaListenerTest.readFrame(fromUnit, 3)).getSsid());

            // Joined to the unit's network, the phone dials the projection server it was sent to.
            waitFor(() -> service.wirelessManager().isRunning());
            this.phone = StandInAaPhone.dial("127.0.0.1", start.getPort());
            this.phone.handshake();
            this.phone.discoverAndOpen();
            assertNotNull(this.phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
            assertTrue(service.isSessionActive());
            link.close();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}

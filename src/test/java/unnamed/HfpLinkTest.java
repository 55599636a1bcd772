package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import com.evtavan.openheadunit.aap.AapService;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.android.controller.ServiceController;

/**
 * The poked service also opens the hands-free record; a phone that links there is taken
 * through the AT handshake (BRSF, CIND test, CIND read, CMER) to a service level connection, which
 * is then kept alive, and the phone's own AT commands are answered; a phone that holds the link
 * without starting Android Auto is woken.
 */
@RunWith(RobolectricTestRunner.class)
public class HfpLinkTest {
    @Test
    public void phoneOnTheHandsFreeRecordReachesTheServiceLevelConnection() throws Exception {
        ServiceController<AapService> controller = poke();
        NativeAaConnection aa = controller.get().nativeAa;
        BluetoothSocket link = establish(aa, "00:11:22:33:44:66");
        InputStream fromUnit = shadowOf(link).getOutputStreamSink();
        OutputStream toUnit = shadowOf(link).getInputStreamFeeder();
        toUnit.write("AT+BRSF=127\r".getBytes(StandardCharsets.US_ASCII));
        toUnit.flush();
        String reply = readLine(fromUnit);
        while (reply.equals("AT+CIND?")) {
            reply = readLine(fromUnit);
        }
        assertEquals("+BRSF: 20", reply);
        assertEquals(link, aa.hfpLink);
        controller.destroy();
    }

    /**
     * The wake check: the phone this unit waits for holds the link for 90 s without starting
     * Android Auto, so the unit wakes it by dropping the link (wake 1 of 2) and leaves it alone
     * for 30 s to come back.
     */
    @Test
    public void phoneThatHoldsTheLinkWithoutAndroidAutoIsWokenByDroppingIt() throws Exception {
        String address = "00:11:22:33:44:67";
        new AppSettings(RuntimeEnvironment.getApplication()).preferences().edit().putString("saved-device-address", address).commit();
        ServiceController<AapService> controller = poke();
        NativeAaHandshakeManager aa = (NativeAaHandshakeManager) controller.get().nativeAa;
        BluetoothSocket link = establish(aa, address);
        Thread.sleep(2500);
        assertTrue("not woken before 90 s", link.isConnected());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        long end = System.currentTimeMillis() + 5000;
        while (link.isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("the link was dropped", link.isConnected());
        assertEquals(1, aa.wakeCount);
        assertTrue(aa.leaveAloneUntil.containsKey(address));
        controller.destroy();
    }

    private static ServiceController<AapService> poke() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_NATIVE_AA_POKE")).create().startCommand(0, 1);
    }

    /** A phone links on the hands-free record and answers the AT handshake to the service level connection. */
    private static BluetoothSocket establish(NativeAaConnection aa, String address) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (aa.secondarySockets.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("hands-free record open", aa.secondarySockets.isEmpty());

        BluetoothSocket link = shadowOf(aa.secondarySockets.get(0)).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        link.connect();
        InputStream fromUnit = shadowOf(link).getOutputStreamSink();
        OutputStream toUnit = shadowOf(link).getInputStreamFeeder();

        String[] handshake = {"AT+BRSF=0", "AT+CIND=?", "AT+CIND?", "AT+CMER=3,0,0,1"};
        for (String command : handshake) {
            assertEquals(command, readLine(fromUnit));
            toUnit.write("\r\nOK\r\n".getBytes(StandardCharsets.US_ASCII));
            toUnit.flush();
        }
        // Established: the keep-alive asks for the indicators.
        assertEquals("AT+CIND?", readLine(fromUnit));
        return link;
    }

    /** The next non-empty line (CR or LF ended) that the unit wrote. */
    private static String readLine(InputStream in) throws Exception {
        StringBuilder line = new StringBuilder();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            assertTrue("the unit writes in time", System.currentTimeMillis() < end);
            if (in.available() == 0) {
                Thread.sleep(10);
                continue;
            }
            char c = (char) in.read();
            if (c == '\r' || c == '\n') {
                if (line.length() > 0) {
                    return line.toString();
                }
            } else {
                line.append(c);
            }
        }
    }
}

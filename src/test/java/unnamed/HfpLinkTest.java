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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * F5: the poked service also opens the hands-free record; a phone that links there is taken
 * through the AT handshake (BRSF, CIND test, CIND read, CMER) to a service level connection, which
 * is then kept alive, and the phone's own AT commands are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class HfpLinkTest {
    @Test
    public void phoneOnTheHandsFreeRecordReachesTheServiceLevelConnection() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ServiceController<AapService> controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_NATIVE_AA_POKE")).create().startCommand(0, 1);
        NativeAaConnection aa = controller.get().nativeAa;
        long end = System.currentTimeMillis() + 5000;
        while (aa.secondarySockets.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("hands-free record open", aa.secondarySockets.isEmpty());

        BluetoothSocket link = shadowOf(aa.secondarySockets.get(0)).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:66"));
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

/*
 * The app's ADB client against the stand-in adbd on loopback. The first connection has
 * its key accepted after the AUTH exchange and runs a shell command; a second one is let in on the
 * stored key alone; a key the unit never accepted is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.adb.AdbStandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdbProtocolConnectionTest {

    static AdbProtocolConnection open(int port, AdbKeyPair key, long timeoutMs) throws Exception {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress("127.0.0.1", port), 3000);
        AdbProtocolConnection adb = new AdbProtocolConnection();
        adb.keyPair = key;
        adb.socket = socket;
        adb.input = socket.getInputStream();
        adb.output = socket.getOutputStream();
        adb.connect(timeoutMs);
        return adb;
    }

    static AdbKeyPair newKey() throws Exception {
        AdbKeyPair key = new AdbKeyPair();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        key.keyPair = generator.genKeyPair();
        return key;
    }

    @Test
    public void authorisesOnceThenRunsShellCommands() throws Exception {
        try (AdbStandInServer adbd = new AdbStandInServer()) {
            AdbKeyPair key = newKey();
            AdbProtocolConnection first = open(adbd.port(), key, 5000L);
            assertEquals("hello\n", first.shell("echo hello"));
            first.close();
            assertEquals(1, adbd.trustedKeys.size());

            adbd.acceptKeys = false;
            AdbProtocolConnection again = open(adbd.port(), key, 5000L);
            assertEquals("6\n", again.shell("expr 2 \\* 3"));
            again.close();
            assertTrue(adbd.commands.contains("echo hello"));
        }
    }

    @Test
    public void refusesAKeyTheUnitDidNotAccept() throws Exception {
        try (AdbStandInServer adbd = new AdbStandInServer()) {
            adbd.acceptKeys = false;
            try {
                open(adbd.port(), newKey(), 1000L);
                fail("connected without an accepted key");
            } catch (IOException expected) {
            }
        }
    }
}

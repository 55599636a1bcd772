package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.evtavan.openheadunit.aap.AapService;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * With a CarPlay identity imported, starting wireless brings up the CarPlay receiver: it
 * announces its AirPlay service over mDNS, and an iPhone that opens the Bluetooth iAP2 record gets
 * the imported certificate, the unit's identification (carrying this unit's Bluetooth address)
 * and then the unit's Wi-Fi network.
 * The iPhone is scripted here over Robolectric's Bluetooth socket shadows, its iAP2 link layer
 * being the app's own SessionController on the device side.
 */
@RunWith(RobolectricTestRunner.class)
public class CarPlayWirelessStartTest {
    @Test
    public void startedWirelessHandsTheIphoneOnBluetoothTheUnitsWifi() throws Exception {
        String madeInterface = wifiInterface();
        try {
            Context app = RuntimeEnvironment.getApplication();
            byte[] certificate = importIdentity(app);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("CarNet");
            shadowOf(info).setFrequency(5180);
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            shadowOf(adapter).setAddress("AA:BB:CC:11:22:33");

            // The iPhone listens for the unit's mDNS announcement on the Wi-Fi.
            MulticastSocket mdns = new MulticastSocket(null);
            mdns.setReuseAddress(true);
            mdns.bind(new InetSocketAddress(5353));
            mdns.setSoTimeout(10000);
            mdns.joinGroup(new InetSocketAddress(MdnsResponder.MULTICAST_ADDRESS, 5353), wifiFace());

            ServiceController<AapService> controller = Robolectric.buildService(AapService.class,
                    new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
            CarPlayWirelessManager carPlay = controller.get().getWirelessManager();
            waitFor(() -> carPlay.bluetoothProbe != null && carPlay.bluetoothProbe.iap2ServerSocket != null);
            BluetoothSocket link = shadowOf(carPlay.bluetoothProbe.iap2ServerSocket)
                    .deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:66"));
            // It finds the unit's AirPlay service, with the port that the AirPlay server got.
            assertTrue(announcesAirPlay(mdns, carPlay.airPlayPort));
            mdns.close();
            Iphone phone = new Iphone(shadowOf(link).getOutputStreamSink(), shadowOf(link).getInputStreamFeeder());

            phone.send(0xAA00);
            assertArrayEquals(certificate, phone.receive(0xAA01).findBodyById(0));
            phone.send(0x1D00);
            CsmMessage identification = phone.receive(0x1D01);
            // The Bluetooth transport component names this unit's adapter address.
            byte[] transport = identification.findBodyById(17);
            assertArrayEquals(new byte[] {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x11, 0x22, 0x33},
                    new CsmMessage(0, transport).findBodyById(3));
            phone.send(0x1D02);
            phone.send(0x5702);
            CsmMessage wifi = phone.receive(0x5703);
            // iAP2 strings end in a NUL.
            assertEquals("CarNet\0", new String(wifi.findBodyById(1), StandardCharsets.UTF_8));
            assertArrayEquals(new byte[] {0}, wifi.findBodyById(3));
            assertArrayEquals(new byte[] {36}, wifi.findBodyById(4));
            controller.destroy();
        } finally {
            if (madeInterface != null) {
                run("ip", "link", "del", madeInterface);
            }
        }
    }

    /** The iPhone's side of the iAP2 link: the app's link layer, fed from and written to the Bluetooth socket. */
    private static final class Iphone {
        final SessionController link = new SessionController();
        final ByteStreamFrameParser framer = new ByteStreamFrameParser();
        final ArrayDeque<CsmMessage> received = new ArrayDeque<>();
        final InputStream fromUnit;
        final OutputStream toUnit;

        Iphone(InputStream fromUnit, OutputStream toUnit) {
            this.fromUnit = fromUnit;
            this.toUnit = toUnit;
        }

        void send(int messageId) throws Exception {
            link.queueData(System.currentTimeMillis(), new CsmMessage(messageId, new byte[0]).encode());
            pump();
        }

        CsmMessage receive(int messageId) throws Exception {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                CsmMessage next = received.pollFirst();
                if (next != null && next.messageId == messageId) {
                    return next;
                }
                if (next == null) {
                    pump();
                    Thread.sleep(20);
                }
            }
            throw new AssertionError("the unit did not send message " + Integer.toHexString(messageId));
        }

        /** Moves bytes both ways and takes the messages that the link delivered. */
        void pump() throws Exception {
            long now = System.currentTimeMillis();
            int available = fromUnit.available();
            if (available > 0) {
                byte[] data = new byte[available];
                int read = fromUnit.read(data);
                link.onData(now, java.util.Arrays.copyOf(data, read));
            }
            link.checkTimers(now);
            if (link.outputBuffer.size() > 0) {
                toUnit.write(link.outputBuffer.toByteArray());
                toUnit.flush();
                link.outputBuffer.reset();
            }
            for (Object event; (event = link.events.pollFirst()) != null; ) {
                assertTrue("the link stays up: " + event, event instanceof BytesWrapper);
                received.addAll(framer.parseFrames(((BytesWrapper) event).bytes));
            }
        }
    }

    /** Whether an mDNS packet names the AirPlay service with an SRV record for the port (priority 0, weight 0, port). */
    private static boolean announcesAirPlay(MulticastSocket mdns, int port) throws Exception {
        byte[] srv = {0, 0, 0, 0, (byte) (port >> 8), (byte) port};
        for (int i = 0; i < 10; i++) {
            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            mdns.receive(packet);
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
            if (text.contains("_airplay") && text.contains(new String(srv, StandardCharsets.ISO_8859_1))) {
                return true;
            }
        }
        return false;
    }

    /** The first up, non-loopback interface with an IPv4 address. */
    private static NetworkInterface wifiFace() throws Exception {
        for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (face.isUp() && !face.isLoopback()
                    && Collections.list(face.getInetAddresses()).stream().anyMatch(a -> a instanceof Inet4Address)) {
                return face;
            }
        }
        return null;
    }

    /**
     * The CarPlay identity as the settings import stores it: a certificate and its PKCS#8 P-256
     * key, made by the JDK's keytool. Returns the certificate's bytes.
     */
    static byte[] importIdentity(Context app) throws Exception {
        File dir = Files.createTempDirectory("carplay-id").toFile();
        File store = new File(dir, "id.p12");
        run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "unit", "-keyalg", "EC",
                "-groupname", "secp256r1", "-dname", "CN=Test accessory", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "standin".toCharArray());
        }
        store.delete();
        dir.delete();
        File carPlay = WifiBandCapability.getCarPlayDir(app);
        carPlay.mkdirs();
        byte[] certificate = keys.getCertificate("unit").getEncoded();
        Files.write(new File(carPlay, "certificate.p7b").toPath(), certificate);
        Files.write(new File(carPlay, "identity.pk8").toPath(), keys.getKey("unit", "standin".toCharArray()).getEncoded());
        return certificate;
    }

    /**
     * The unit's Wi-Fi network interface (up, with an IPv4 address). In the private network
     * namespace that the README runs the tests in, only loopback exists, so a veth pair is made
     * there and its name returned for removal; null when the machine already has one.
     */
    static String wifiInterface() throws Exception {
        if (wifiFace() != null) {
            return null;
        }
        run("ip", "link", "add", "cpwlan0", "type", "veth", "peer", "name", "cpwlan1");
        run("ip", "addr", "add", "10.77.0.1/24", "dev", "cpwlan0");
        run("ip", "link", "set", "cpwlan1", "up");
        run("ip", "link", "set", "cpwlan0", "up");
        return "cpwlan0";
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(String.join(" ", command) + ": " + out, 0, p.waitFor());
    }

    /** Waits with the main looper running, as the service's callbacks need it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull(condition.getAsBoolean() ? Boolean.TRUE : null);
    }
}

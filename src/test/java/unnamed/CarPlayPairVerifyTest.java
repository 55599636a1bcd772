package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import com.welt.openheadunit.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import org.bouncycastle.util.BigIntegers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Wireless CarPlay past Bluetooth: a new iPhone finds the unit's AirPlay service at the advertised Wi-Fi address
 * and port and connects; the CarPlay screen is raised. It reads the unit's info and pairs through
 * pair-setup with the setup code (a wrong code is refused), and the unit keeps its key. Later it
 * connects again: pair-verify with the stored key completes, the control channel goes over to encrypted frames and the iPhone's SETUP is answered
 * with the event port, where the unit then takes the event channel. An iPhone that signs with
 * another key than the paired one is refused and stays unverified. A verified iPhone's screen stream
 * reaches the codec and lifts the screen's loading overlay.
 * The iPhone's AirPlay side is played here with the app's own crypto (Crypto, TlvCodec, FrameCipher).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class CarPlayPairVerifyTest {
    private static final String IPHONE_ID = "7F3E2A10-iPhone";

    @Test
    public void newIphonePairsThenVerifiesWithTheStoredKeyWhileAWrongKeyIsRefused() throws Exception {
        String madeInterface = CarPlayWirelessStartTest.wifiInterface();
        try {
            Context app = RuntimeEnvironment.getApplication();
            CarPlayWirelessStartTest.importIdentity(app);
            DeviceIdentity iphone = new DeviceIdentity(IPHONE_ID, Crypto.deriveKey(random(32)));
            File store = new File(app.getNoBackupFilesDir(), "carplay/airplay");

            ServiceController<AapService> controller = Robolectric.buildService(AapService.class,
                    new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
            CarPlayWirelessManager carPlay = controller.get().getWirelessManager();
            CarPlayWirelessStartTest.waitFor(() -> carPlay.airPlayAdvertiser != null);
            byte[] unitKey = carPlay.identityStore.loadOrCreateIdentity().keyBytes;

            Phone phone = new Phone(new Socket(carPlay.airPlayAdvertiser.localAddress, carPlay.airPlayPort));
            // The connection raises the CarPlay screen.
            Intent[] started = new Intent[1];
            CarPlayWirelessStartTest.waitFor(() -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(CarPlayNativeActivity.class.getName(), started[0].getComponent().getClassName());

            // The new iPhone reads the unit's info and pairs with the setup code; the unit keeps its key.
            phone.request("GET /info RTSP/1.0", new byte[0]);
            assertTrue(new String(phone.body, StandardCharsets.UTF_8).contains("<string>" + carPlay.identityStore.loadOrCreateIdentity().identifier + "</string>"));
            assertNull(phone.pairSetup(new DeviceIdentity("stranger", Crypto.deriveKey(random(32))), "1234"));
            assertNull(new PairingStore(store).createSession().peerKeys.get("stranger"));
            assertArrayEquals(unitKey, phone.pairSetup(iphone, "3939").get(3));
            assertArrayEquals(iphone.keyBytes, new PairingStore(store).createSession().peerKeys.get(IPHONE_ID));
            phone.socket.close();

            // Later it connects again and verifies with the stored key.
            phone = new Phone(new Socket(carPlay.airPlayAdvertiser.localAddress, carPlay.airPlayPort));
            byte[] shared = phone.verify(iphone, unitKey);
            assertArrayEquals(new byte[] {4}, TlvCodec.decode(phone.body).get(6));
            phone.cipher = new FrameCipher(derive(shared, "Control-Salt", "Control-Read-Encryption-Key"),
                    derive(shared, "Control-Salt", "Control-Write-Encryption-Key"));
            phone.request("SETUP rtsp://unit/1 RTSP/1.0", new byte[0]);
            assertEquals(200, phone.status);
            String plist = new String(phone.body, StandardCharsets.UTF_8);
            int port = Integer.parseInt(plist.replaceAll("(?s).*<key>eventPort</key>\\s*<integer>(\\d+)</integer>.*", "$1"));
            Phone events = new Phone(new Socket(carPlay.airPlayAdvertiser.localAddress, port));
            events.cipher = new FrameCipher(derive(shared, "Events-Salt", "Events-Read-Encryption-Key"),
                    derive(shared, "Events-Salt", "Events-Write-Encryption-Key"));
            CarPlayWirelessStartTest.waitFor(() -> carPlay.airPlayServer.connection.eventChannelOpen);

            // The screen comes up with its surface, waits for the stream and asks the iPhone for a key frame.
            CarPlayNativeActivity screen = Robolectric.buildActivity(CarPlayNativeActivity.class, started[0]).setup().get();
            assertFalse(screen.isFinishing());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.carplay_loading_overlay).getVisibility());
            events.receive();
            assertTrue(new String(events.body, StandardCharsets.UTF_8).contains("forceKeyFrame"));

            // Another phone claims the paired identifier but signs with its own key.
            Phone impostor = new Phone(new Socket(carPlay.airPlayAdvertiser.localAddress, carPlay.airPlayPort));
            assertNull(impostor.verify(new DeviceIdentity(IPHONE_ID, Crypto.deriveKey(random(32))), unitKey));
            assertEquals(470, impostor.status);
            impostor.request("SETUP rtsp://unit/1 RTSP/1.0", new byte[0]);
            assertEquals(470, impostor.status);
            events.socket.close();
            impostor.socket.close();
            phone.socket.close();
            controller.destroy();
        } finally {
            if (madeInterface != null) {
                new ProcessBuilder("ip", "link", "del", madeInterface).start().waitFor();
            }
        }
    }

    /**
     * After pair-verify and the event channel, the iPhone's stream SETUP is answered with the screen
     * stream's data port; the H.264 units it sends there in the stream's framing (128-byte header:
     * payload size, payload type 1 for the codec configuration and 0 for video) reach the codec's
     * input in order, and the CarPlay screen's loading overlay goes.
     */
    @Test
    public void verifiedIphonesScreenStreamReachesTheCodecAndTheLoadingOverlayGoes() throws Exception {
        List<byte[]> fed = new java.util.concurrent.CopyOnWriteArrayList<>();
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 0, (in, out) -> {
            byte[] unit = new byte[in.remaining()];
            in.get(unit);
            fed.add(unit);
        }));
        String madeInterface = CarPlayWirelessStartTest.wifiInterface();
        try {
            Context app = RuntimeEnvironment.getApplication();
            CarPlayWirelessStartTest.importIdentity(app);
            DeviceIdentity iphone = new DeviceIdentity(IPHONE_ID, Crypto.deriveKey(random(32)));
            new PairingStore(new File(app.getNoBackupFilesDir(), "carplay/airplay")).createSession()
                    .rememberPairing.invoke(IPHONE_ID, iphone.keyBytes);
            ServiceController<AapService> controller = Robolectric.buildService(AapService.class,
                    new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
            CarPlayWirelessManager carPlay = controller.get().getWirelessManager();
            CarPlayWirelessStartTest.waitFor(() -> carPlay.airPlayAdvertiser != null);
            Phone phone = new Phone(new Socket(carPlay.airPlayAdvertiser.localAddress, carPlay.airPlayPort));
            Intent[] started = new Intent[1];
            CarPlayWirelessStartTest.waitFor(() -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            byte[] shared = phone.verify(iphone, carPlay.identityStore.loadOrCreateIdentity().keyBytes);
            phone.cipher = new FrameCipher(derive(shared, "Control-Salt", "Control-Read-Encryption-Key"),
                    derive(shared, "Control-Salt", "Control-Write-Encryption-Key"));
            phone.request("SETUP rtsp://unit/1 RTSP/1.0", new byte[0]);
            Socket events = new Socket(carPlay.airPlayAdvertiser.localAddress, port(phone.body, "eventPort"));
            CarPlayWirelessStartTest.waitFor(() -> carPlay.airPlayServer.connection.eventChannelOpen);
            CarPlayNativeActivity screen = Robolectric.buildActivity(CarPlayNativeActivity.class, started[0]).setup().get();
            View overlay = screen.findViewById(R.id.carplay_loading_overlay);
            assertEquals(View.VISIBLE, overlay.getVisibility());

            phone.request("SETUP rtsp://unit/1 RTSP/1.0", new byte[0]);
            assertEquals(200, phone.status);
            Socket stream = new Socket(carPlay.airPlayAdvertiser.localAddress, port(phone.body, "dataPort"));
            byte[] config = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1f, (byte) 0xe9, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};
            byte[] idr = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x21, 0x7f};
            stream.getOutputStream().write(concat(screenFrame(1, config), screenFrame(2, new byte[0]), screenFrame(0, idr)));
            stream.getOutputStream().flush();
            CarPlayWirelessStartTest.waitFor(() -> fed.size() >= 2);
            assertArrayEquals(config, fed.get(0));
            assertArrayEquals(idr, fed.get(1));
            CarPlayWirelessStartTest.waitFor(() -> {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                return overlay.getVisibility() == View.GONE;
            });
            // The screen's surface going away (the screen sent to the back) is taken from the decoder.
            screen.projectionView.surfaceDestroyed(screen.projectionView.getHolder());
            assertNull(((VideoDecoder) screen.decoder.getValue()).surface);
            assertNull(screen.surface);
            stream.close();
            events.close();
            phone.socket.close();
            controller.destroy();
        } finally {
            ShadowMediaCodec.clearCodecs();
            if (madeInterface != null) {
                new ProcessBuilder("ip", "link", "del", madeInterface).start().waitFor();
            }
        }
    }

    /** One frame of the screen stream: the 128-byte header (payload size, payload type) and the payload. */
    private static byte[] screenFrame(int type, byte[] payload) {
        byte[] header = new byte[128];
        java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(payload.length).putShort((short) type);
        return concat(header, payload);
    }

    private static int port(byte[] plist, String key) {
        return Integer.parseInt(new String(plist, StandardCharsets.UTF_8).replaceAll("(?s).*<key>" + key + "</key>\\s*<integer>(\\d+)</integer>.*", "$1"));
    }

    /** The iPhone's AirPlay control connection: RTSP requests, plain until pair-verify, then framed. */
    private static final class Phone {
        final Socket socket;
        final InputStream in;
        FrameCipher cipher;
        byte[] pending = new byte[0];
        byte[] sealed = new byte[0];
        int sequence;
        int status;
        byte[] body;

        Phone(Socket socket) throws Exception {
            this.socket = socket;
            socket.setSoTimeout(10000);
            this.in = socket.getInputStream();
        }

        /** Runs pair-verify as the paired device signer; the shared secret once the unit accepts, else null. */
        byte[] verify(DeviceIdentity signer, byte[] unitKey) throws Exception {
            KeyMaterial ours = Crypto.generateKeyPair();
            request("POST /pair-verify RTSP/1.0", TlvCodec.encode(List.of(new TlvRecord(6, new byte[] {1}), new TlvRecord(3, ours.second))));
            assertEquals(200, status);
            LinkedHashMap<Integer, byte[]> m2 = TlvCodec.decode(body);
            byte[] theirs = m2.get(3);
            byte[] shared = Crypto.x25519(ours.first, theirs);
            byte[] key = Crypto.hkdfExpand(shared, ascii("Pair-Verify-Encrypt-Salt"), ascii("Pair-Verify-Encrypt-Info"));
            LinkedHashMap<Integer, byte[]> unit = TlvCodec.decode(Crypto.decrypt(key, nonce("PV-Msg02"), m2.get(5), new byte[0]));
            // The unit signed with the key that it advertises.
            assertTrue(Crypto.verify(unitKey, concat(theirs, unit.get(1), ours.second), unit.get(10)));
            byte[] id = ascii(signer.identifier);
            byte[] signature = Crypto.sign(signer.signingKey, concat(ours.second, id, theirs));
            byte[] m3 = Crypto.encrypt(key, nonce("PV-Msg03"), TlvCodec.encode(List.of(new TlvRecord(1, id), new TlvRecord(10, signature))), new byte[0]);
            request("POST /pair-verify RTSP/1.0", TlvCodec.encode(List.of(new TlvRecord(6, new byte[] {3}), new TlvRecord(5, m3))));
            return status == 200 ? shared : null;
        }

        /**
         * Runs pair-setup as a new iPhone with the given setup code (SRP-6a, SHA-512, the unit's
         * 3072-bit group): the unit's identity from M6, its signature checked; null once refused.
         */
        LinkedHashMap<Integer, byte[]> pairSetup(DeviceIdentity iphone, String code) throws Exception {
            request("POST /pair-setup RTSP/1.0", TlvCodec.encode(List.of(new TlvRecord(0, new byte[] {0}), new TlvRecord(6, new byte[] {1}))));
            LinkedHashMap<Integer, byte[]> m2 = TlvCodec.decode(body);
            BigInteger n = SrpKeyExchange.PRIME;
            BigInteger g = SrpKeyExchange.GENERATOR;
            byte[] salt = m2.get(2);
            BigInteger b = new BigInteger(1, m2.get(3));
            BigInteger a = new BigInteger(1, random(32));
            BigInteger publicA = g.modPow(a, n);
            BigInteger u = new BigInteger(1, sha(BigIntegers.asUnsignedByteArray(384, publicA), BigIntegers.asUnsignedByteArray(384, b)));
            BigInteger x = new BigInteger(1, sha(salt, sha(ascii("Pair-Setup:" + code))));
            BigInteger premaster = b.subtract(SrpKeyExchange.MULTIPLIER.multiply(g.modPow(x, n))).mod(n).modPow(a.add(u.multiply(x)), n);
            byte[] key = sha(BigIntegers.asUnsignedByteArray(premaster));
            byte[] group = sha(BigIntegers.asUnsignedByteArray(n));
            byte[] hashG = sha(BigIntegers.asUnsignedByteArray(g));
            for (int i = 0; i < group.length; i++) {
                group[i] ^= hashG[i];
            }
            byte[] proof = sha(group, sha(ascii("Pair-Setup")), salt, BigIntegers.asUnsignedByteArray(publicA), BigIntegers.asUnsignedByteArray(b), key);
            request("POST /pair-setup RTSP/1.0", TlvCodec.encode(List.of(new TlvRecord(6, new byte[] {3}),
                    new TlvRecord(3, BigIntegers.asUnsignedByteArray(384, publicA)), new TlvRecord(4, proof))));
            LinkedHashMap<Integer, byte[]> m4 = TlvCodec.decode(body);
            if (m4.get(7) != null) {
                return null;
            }
            // The unit proves that it knows the code too.
            assertArrayEquals(sha(BigIntegers.asUnsignedByteArray(publicA), proof, key), m4.get(4));
            byte[] sealing = derive(key, "Pair-Setup-Encrypt-Salt", "Pair-Setup-Encrypt-Info");
            byte[] id = ascii(iphone.identifier);
            byte[] signature = Crypto.sign(iphone.signingKey, concat(derive(key, "Pair-Setup-Controller-Sign-Salt", "Pair-Setup-Controller-Sign-Info"), id, iphone.keyBytes));
            byte[] m5 = Crypto.encrypt(sealing, nonce("PS-Msg05"), TlvCodec.encode(List.of(new TlvRecord(1, id), new TlvRecord(3, iphone.keyBytes), new TlvRecord(10, signature))), new byte[0]);
            request("POST /pair-setup RTSP/1.0", TlvCodec.encode(List.of(new TlvRecord(6, new byte[] {5}), new TlvRecord(5, m5))));
            LinkedHashMap<Integer, byte[]> unit = TlvCodec.decode(Crypto.decrypt(sealing, nonce("PS-Msg06"), TlvCodec.decode(body).get(5), new byte[0]));
            assertTrue(Crypto.verify(unit.get(3), concat(derive(key, "Pair-Setup-Accessory-Sign-Salt", "Pair-Setup-Accessory-Sign-Info"), unit.get(1), unit.get(3)), unit.get(10)));
            return unit;
        }

        void request(String line, byte[] content) throws Exception {
            byte[] message = concat(ascii(line + "\r\nCSeq: " + ++sequence + "\r\nContent-Length: " + content.length + "\r\n\r\n"), content);
            socket.getOutputStream().write(cipher == null ? message : cipher.encryptFrames(message));
            socket.getOutputStream().flush();
            receive();
        }

        /** Reads the next RTSP message: its status (a request's reads as 0) and body. */
        void receive() throws Exception {
            while (true) {
                String text = new String(pending, StandardCharsets.ISO_8859_1);
                int end = text.indexOf("\r\n\r\n");
                if (end >= 0) {
                    String length = text.substring(0, end).replaceAll("(?is).*content-length:\\s*(\\d+).*", "$1");
                    int total = end + 4 + Integer.parseInt(length);
                    if (pending.length >= total) {
                        status = text.startsWith("RTSP/") ? Integer.parseInt(text.split(" ")[1]) : 0;
                        body = Arrays.copyOfRange(pending, end + 4, total);
                        pending = Arrays.copyOfRange(pending, total, pending.length);
                        return;
                    }
                }
                byte[] chunk = new byte[4096];
                int read = in.read(chunk);
                assertTrue("the unit answers", read > 0);
                chunk = Arrays.copyOf(chunk, read);
                if (cipher != null) {
                    KeyMaterial frames = cipher.decryptFrames(concat(sealed, chunk));
                    assertNotNull("frames pass their tag", frames);
                    chunk = frames.first;
                    sealed = frames.second;
                }
                pending = concat(pending, chunk);
            }
        }
    }

    private static byte[] sha(byte[]... parts) {
        return Crypto.digest(parts, "SHA-512");
    }

    private static byte[] derive(byte[] shared, String salt, String info) {
        return Crypto.hkdfExpand(shared, ascii(salt), ascii(info));
    }

    private static byte[] nonce(String label) {
        byte[] nonce = new byte[12];
        System.arraycopy(ascii(label), 0, nonce, 4, 8);
        return nonce;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        Crypto.RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}

/*
 * Stand-in for an iPhone in wired CarPlay mode on USB (no iPhone can be had here), for tests. It is
 * the device side of usbmux as UsbmuxClient speaks it: it answers the version packet, accepts TCP
 * connections relayed over usbmux and carries their bytes. On the lockdown port (62078) it answers
 * the requests that LockdownSession sends, as length-prefixed plists built with the app's own plist
 * code: SetValue, GetValue DevicePublicKey (its own RSA key as a PKCS#1 PEM) and WiFiAddress, Pair
 * (the host's certificates are kept; pairAnswer, when set, is sent back as the Pair error),
 * StartSession (TLS on, the iPhone as TLS server with the device certificate the host issued) and
 * StartService for the carkit service, whose port it then serves: what the head unit sends there
 * (its iAP2 link) lands in carkitReceived. sendNcmFrame puts one IPv6 frame (an all-nodes packet
 * from its link-local address) in an NTB16 block on its NCM data IN endpoint (0x87), as the iPhone
 * does when its USB network comes up. The Usb shadow routes the usbmux bulk endpoints (IN 0x85,
 * OUT 0x04) and the NCM IN endpoint of Robolectric's USB device connection to the current
 * stand-in; other endpoints stay quiet.
 */
package standin.iphone;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import kotlin.Pair;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import unnamed.AnnotatedValue;
import unnamed.BlobStore;
import unnamed.BoolValue;
import unnamed.ByteData;
import unnamed.CompatHelper;
import unnamed.HeadunitUtils;
import unnamed.HidDevice;
import unnamed.HidLong;
import unnamed.ProjectionUtils;
import unnamed.TextMessage;
import unnamed.TrustAllManager;

public final class StandInWiredIphone {
    public static final int LOCKDOWN_PORT = 62078, CARKIT_PORT = 49160;
    public static volatile StandInWiredIphone current;

    /** Error text to answer Pair with (e.g. UserDeniedPairing); null pairs. */
    public volatile String pairAnswer;
    /** Lockdown requests in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** What the head unit sent on the carkit service connection. */
    public final ByteArrayOutputStream carkitReceived = new ByteArrayOutputStream();

    private final LinkedBlockingQueue<byte[]> toHost = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<byte[]> ncmToHost = new LinkedBlockingQueue<>();
    private final Map<Integer, Connection> connections = new ConcurrentHashMap<>();
    private final KeyPair key;
    private byte[] held = new byte[0];
    private int sent;
    private volatile byte[] deviceCertificate;

    public StandInWiredIphone() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        key = generator.generateKeyPair();
    }

    /** Robolectric's USB connection with the iPhone's usbmux bulk pair routed to the stand-in. */
    @Implements(UsbDeviceConnection.class)
    public static class Usb extends ShadowUsbDeviceConnection {
        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            StandInWiredIphone phone = current;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                if (phone != null && endpoint.getAddress() == 0x04) phone.fromHost(Arrays.copyOfRange(buffer, offset, offset + length));
                return length;
            }
            try {
                LinkedBlockingQueue<byte[]> queue = phone == null ? null : endpoint.getAddress() == 0x85 ? phone.toHost
                        : endpoint.getAddress() == 0x87 ? phone.ncmToHost : null;
                byte[] data = queue != null ? queue.poll(timeout, TimeUnit.MILLISECONDS) : null;
                if (data == null) {
                    Thread.sleep(Math.min(timeout, 50));
                    return 0;
                }
                System.arraycopy(data, 0, buffer, offset, data.length);
                return data.length;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }
    }

    /** One TCP connection relayed over usbmux, as a byte store for the lockdown and TLS code. */
    final class Connection implements BlobStore {
        final int hostPort, port;
        int sequence, acknowledgement;
        final LinkedBlockingQueue<byte[]> in = new LinkedBlockingQueue<>();
        volatile boolean ended;

        Connection(int hostPort, int port) {
            this.hostPort = hostPort;
            this.port = port;
        }

        void segment(int flags, byte[] payload) {
            ByteBuffer segment = ByteBuffer.allocate(20 + payload.length);
            segment.putShort((short) port).putShort((short) hostPort).putInt(sequence).putInt(acknowledgement)
                    .put((byte) 0x50).put((byte) flags).putShort((short) 0xFFFF).putInt(0).put(payload);
            sequence += payload.length;
            synchronized (StandInWiredIphone.this) {
                toHost.add(ProjectionUtils.buildPacket(6, segment.array(), sent++, 0));
            }
        }

        @Override
        public void write(byte[] data) {
            segment(0x18, data);
        }

        @Override
        public byte[] read(int maxBytes, long timeoutMs) {
            try {
                byte[] data = in.poll(timeoutMs, TimeUnit.MILLISECONDS);
                if (data == null) return ended ? new byte[0] : null;
                if (data.length > maxBytes) {
                    in.add(Arrays.copyOfRange(data, maxBytes, data.length));
                    data = Arrays.copyOf(data, maxBytes);
                }
                return data;
            } catch (InterruptedException e) {
                return new byte[0];
            }
        }

        @Override
        public void close() {
            ended = true;
        }

        byte[] readFully(BlobStore from, int n) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (out.size() < n) {
                byte[] part = from.read(n - out.size(), 10000);
                if (part == null || part.length == 0) throw new IOException("lockdown connection ended");
                out.write(part);
            }
            return out.toByteArray();
        }
    }

    /** A usbmux packet (or a part of some) that the head unit wrote to the bulk OUT endpoint. */
    synchronized void fromHost(byte[] bytes) {
        byte[] joined = Arrays.copyOf(held, held.length + bytes.length);
        System.arraycopy(bytes, 0, joined, held.length, bytes.length);
        held = joined;
        while (held.length >= 8 && held.length >= ProjectionUtils.readIntBE(4, held)) {
            int length = ProjectionUtils.readIntBE(4, held);
            byte[] packet = Arrays.copyOf(held, length);
            held = Arrays.copyOfRange(held, length, held.length);
            int protocol = ProjectionUtils.readIntBE(0, packet);
            if (protocol == 0) {
                // the version packet: answered with version 2
                byte[] reply = new byte[20];
                ProjectionUtils.writeIntBE(4, 20, reply);
                ProjectionUtils.writeIntBE(8, 2, reply);
                toHost.add(reply);
            } else if (protocol == 6) {
                tcp(Arrays.copyOfRange(packet, 16, length));
            }
        }
    }

    private void tcp(byte[] segment) {
        int hostPort = ProjectionUtils.readShortBE(0, segment);
        int port = ProjectionUtils.readShortBE(2, segment);
        int sequence = ProjectionUtils.readIntBE(4, segment);
        int flags = segment[13];
        byte[] data = Arrays.copyOfRange(segment, (segment[12] >>> 4 & 15) * 4, segment.length);
        Connection connection = connections.get(hostPort);
        if ((flags & 2) != 0) {
            Connection opened = new Connection(hostPort, port);
            opened.acknowledgement = sequence + 1;
            connections.put(hostPort, opened);
            opened.segment(0x12, new byte[0]);
            opened.sequence++;
            Thread serve = new Thread(() -> serve(opened), "standin-iphone-" + port);
            serve.setDaemon(true);
            serve.start();
        } else if (connection != null) {
            if (data.length > 0) {
                connection.acknowledgement += data.length;
                connection.in.add(data);
            }
            if ((flags & 5) != 0) connection.ended = true;
        }
    }

    private void serve(Connection connection) {
        try {
            if (connection.port == LOCKDOWN_PORT) {
                lockdown(connection);
            } else if (connection.port == CARKIT_PORT) {
                byte[] data;
                while ((data = connection.read(65536, 10000)) != null && data.length > 0) {
                    synchronized (carkitReceived) {
                        carkitReceived.write(data);
                    }
                }
            } else {
                connection.segment(0x04, new byte[0]);
            }
        } catch (Exception e) {
            requests.add("failed: " + e);
        }
    }

    private void lockdown(Connection connection) throws Exception {
        BlobStore channel = connection;
        while (true) {
            byte[] length;
            try {
                length = connection.readFully(channel, 4);
            } catch (IOException ended) {
                return;
            }
            HidDevice request = HeadunitUtils.parsePlist(connection.readFully(channel, ProjectionUtils.readIntBE(0, length)));
            String name = request.get("Request").getStringValue();
            requests.add(name);
            java.util.ArrayList<Pair> reply = new java.util.ArrayList<>();
            reply.add(new Pair("Request", new TextMessage(name)));
            boolean startTls = false;
            switch (name) {
                case "GetValue": {
                    String key = request.get("Key").getStringValue();
                    reply.add(new Pair("Value", key.equals("DevicePublicKey") ? new ByteData(publicKeyPem()) : new TextMessage("02:00:00:11:22:33")));
                    break;
                }
                case "Pair":
                    if (pairAnswer != null) {
                        reply.add(new Pair("Error", new TextMessage(pairAnswer)));
                    } else {
                        deviceCertificate = ((ByteData) ((HidDevice) request.get("PairRecord")).get("DeviceCertificate")).bytes;
                    }
                    break;
                case "StartSession":
                    reply.add(new Pair("SessionID", new TextMessage("standin-session")));
                    reply.add(new Pair("EnableSessionSSL", new BoolValue(true)));
                    startTls = true;
                    break;
                case "StartService":
                    reply.add(new Pair("Port", new HidLong(CARKIT_PORT)));
                    reply.add(new Pair("EnableServiceSSL", new BoolValue(false)));
                    break;
                default:
                    break;
            }
            byte[] plist = HeadunitUtils.toPlistXml(new HidDevice((List) reply));
            byte[] framed = ByteBuffer.allocate(4 + plist.length).putInt(plist.length).put(plist).array();
            channel.write(framed);
            if (startTls) {
                channel = CompatHelper.startTls(connection, serverEngine(), 10000L, (kotlin.jvm.functions.Function0) System::currentTimeMillis);
            }
        }
    }

    /** One NTB16 block (NTH16, an NDP16 with one entry, the datagram) carrying an IPv6 Ethernet frame. */
    public void sendNcmFrame() {
        ByteBuffer frame = ByteBuffer.allocate(54);
        frame.put(new byte[]{0x33, 0x33, 0, 0, 0, 1, 2, 0x11, 0x22, 0x33, 0x44, 0x55}).putShort((short) 0x86DD);
        frame.putInt(0x60000000).putShort((short) 0).put((byte) 59).put((byte) 255);
        frame.put(new byte[]{(byte) 0xfe, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1});
        frame.put(new byte[]{(byte) 0xff, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1});
        ByteBuffer block = ByteBuffer.allocate(28 + 54).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        block.putInt(0x484D434E).putShort((short) 12).putShort((short) 0).putShort((short) 82).putShort((short) 12);
        block.putInt(0x304D434E).putShort((short) 16).putShort((short) 0).putShort((short) 28).putShort((short) 54).putInt(0);
        block.put(frame.array());
        ncmToHost.add(block.array());
    }

    /** The device key as the PKCS#1 PEM that lockdown hands out. */
    private byte[] publicKeyPem() throws IOException {
        RSAPublicKey pub = (RSAPublicKey) key.getPublic();
        byte[] der = CompatHelper.encodeSequence(CompatHelper.encodeTlv(2, pub.getModulus().toByteArray()),
                CompatHelper.encodeTlv(2, pub.getPublicExponent().toByteArray()));
        return HeadunitUtils.toPem("RSA PUBLIC KEY", der);
    }

    /** TLS server side with the device certificate the head unit issued at Pair. */
    private SSLEngine serverEngine() throws Exception {
        Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(deviceCertificate));
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setKeyEntry("device", key.getPrivate(), "device".toCharArray(), new Certificate[]{certificate});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "device".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), new TrustManager[]{TrustAllManager.TRUST_ALL}, null);
        SSLEngine engine = context.createSSLEngine();
        engine.setUseClientMode(false);
        return engine;
    }
}

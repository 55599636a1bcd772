/*
 * Stand-in for a phone that speaks Android Auto, for runs and tests on this machine (no such
 * phone can be had here). It uses the app's own protocol messages (the classes generated from
 * src/main/proto) and the same framing as AapTransport, seen from the phone's side: it answers
 * the version request, is the TLS server (with a key pair made by the JDK's keytool), asks for
 * service discovery, opens the channels the head unit announced, sets up and starts video and
 * audio (and the second display's video when one is announced), and then sends video frames, PCM
 * audio and navigation status. Everything the head unit
 * sends back is kept in `received` (channel and type of each message) and the last sensor batch
 * in `lastSensorBatch`. It opens and closes the car microphone and acknowledges each chunk of
 * captured audio, as a phone's assistant does. It dials the app's wireless server (5288), listens
 * for the app dialling out (5277), or runs over any byte stream; on USB it is the device behind
 * Robolectric's USB connection (its `Usb` shadow), which switches to accessory mode when asked and
 * then carries the session over its bulk endpoints.
 */
package standin.aaphone;

import com.evtavan.openheadunit.aap.protocol.proto.Common;
import com.evtavan.openheadunit.aap.protocol.proto.Control;
import com.evtavan.openheadunit.aap.protocol.proto.Media;
import com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus;
import com.evtavan.openheadunit.aap.protocol.proto.Sensors;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import com.google.protobuf.GeneratedMessageV3;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

public final class StandInAaPhone implements AutoCloseable {
    /** One message the head unit sent: its channel, type and payload. */
    public static final class Message {
        public final int channel;
        public final int type;
        public final byte[] body;

        Message(int channel, int type, byte[] body) {
            this.channel = channel;
            this.type = type;
            this.body = body;
        }

        @Override
        public String toString() {
            return "ch" + this.channel + "/" + this.type;
        }
    }

    public final List<Message> received = new CopyOnWriteArrayList<>();
    public volatile Control.ServiceDiscoveryResponse services;
    public volatile Sensors.SensorBatch lastSensorBatch;
    public volatile boolean byeByeAnswered;
    private volatile int micSession;
    private int micEarly;
    private InputStream in;
    private OutputStream out;
    private Socket socket;
    private SSLEngine engine;
    private ByteBuffer netIn = ByteBuffer.allocate(0);
    private final ByteArrayOutputStream partial = new ByteArrayOutputStream();
    private Thread reader;

    /**
     * Dials the head unit's wireless server, as a phone on the same Wi-Fi does (port 5288); like
     * the phone, it dials again for a few seconds while the server is not listening yet.
     */
    public static StandInAaPhone dial(String host, int port) throws IOException {
        Socket s;
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                s = new Socket(host, port);
                break;
            } catch (java.net.ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
        s.setTcpNoDelay(true);
        StandInAaPhone phone = new StandInAaPhone();
        phone.socket = s;
        phone.in = s.getInputStream();
        phone.out = s.getOutputStream();
        return phone;
    }

    /** Waits on loopback for the head unit to dial in (port 5277), then takes that connection. */
    public static StandInAaPhone listen(int port, int timeoutMs) throws IOException {
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(timeoutMs);
            Socket s = server.accept();
            StandInAaPhone phone = new StandInAaPhone();
            phone.socket = s;
            phone.in = s.getInputStream();
            phone.out = s.getOutputStream();
            return phone;
        }
    }

    /**
     * Robolectric's USB device connection as a phone on the unit's USB port (a test names it among
     * its shadows). Asked for its accessory protocol (AOA request 51) it answers version 2, as a
     * phone that can switch to accessory mode does. In accessory mode its bulk endpoints are the
     * phone's link: the unit's bulk OUT transfers reach the phone that `phone()` gives, and a bulk
     * IN transfer returns what that phone wrote since (a short transfer, as a device's is; the rest
     * waits for the next one), or -1 when nothing came within the timeout. Closing the connection
     * ends the phone's link, and closing the phone (unplugging it) ends the unit's.
     */
    @Implements(UsbDeviceConnection.class)
    public static class Usb extends ShadowUsbDeviceConnection {
        private final Chunks toPhone = new Chunks();
        private final Chunks toUnit = new Chunks();

        @Implementation
        @Override
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
            if (request == 51 && buffer != null && length >= 2) {
                buffer[0] = 2;
                buffer[1] = 0;
            }
            return length;
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                this.toPhone.add(Arrays.copyOfRange(buffer, offset, offset + length));
                return length;
            }
            int n = this.toUnit.take(buffer, offset, length, timeout > 0 ? timeout : Long.MAX_VALUE);
            return n > 0 ? n : -1;
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        /** The unit closed the connection: the phone's link ends. */
        @Implementation
        protected void close() {
            this.toPhone.close();
        }

        /** The phone at the far end of the accessory link. */
        public StandInAaPhone phone() {
            return over(new InputStream() {
                @Override
                public int read(byte[] b, int off, int len) {
                    return toPhone.take(b, off, len, Long.MAX_VALUE);
                }

                @Override
                public void close() {
                    toPhone.close();
                }

                @Override
                public int read() {
                    byte[] one = new byte[1];
                    return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
                }
            }, new OutputStream() {
                @Override
                public void write(byte[] b, int off, int len) {
                    toUnit.add(Arrays.copyOfRange(b, off, off + len));
                }

                @Override
                public void write(int b) {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void close() {
                    toUnit.close();
                }
            });
        }
    }

    /** Bytes written in chunks on one side and read in any sizes on the other. */
    private static final class Chunks {
        private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        private byte[] chunk = new byte[0];
        private int pos;
        private volatile boolean closed;

        void add(byte[] data) {
            this.queue.add(data);
        }

        void close() {
            this.closed = true;
        }

        /** Up to len bytes that came within timeoutMs: their count, 0 when none came, -1 once closed. */
        synchronized int take(byte[] b, int off, int len, long timeoutMs) {
            long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(Math.min(timeoutMs, 1L << 40));
            while (this.pos == this.chunk.length) {
                if (this.closed) {
                    return -1;
                }
                long wait = Math.min(TimeUnit.MILLISECONDS.toNanos(100), end - System.nanoTime());
                if (wait <= 0) {
                    return 0;
                }
                try {
                    byte[] next = this.queue.poll(wait, TimeUnit.NANOSECONDS);
                    if (next != null) {
                        this.chunk = next;
                        this.pos = 0;
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
            int n = Math.min(len, this.chunk.length - this.pos);
            System.arraycopy(this.chunk, this.pos, b, off, n);
            this.pos += n;
            return n;
        }
    }

    /** Runs over a given byte stream (the far end of the socket-backed USB accessory link). */
    public static StandInAaPhone over(InputStream in, OutputStream out) {
        StandInAaPhone phone = new StandInAaPhone();
        phone.in = in;
        phone.out = out;
        return phone;
    }

    /** Version exchange, TLS (as server) and the head unit's auth-complete message. */
    public void handshake() throws Exception {
        Message version = readPlain();
        check(version.channel == 0 && version.type == 1, "version request");
        writePlain(0, 2, new byte[]{0, 1, 0, 7, 0, 0});
        this.engine = serverContext().createSSLEngine();
        this.engine.setUseClientMode(false);
        this.engine.beginHandshake();
        ByteBuffer scratch = ByteBuffer.allocate(this.engine.getSession().getApplicationBufferSize());
        while (true) {
            SSLEngineResult.HandshakeStatus hs = this.engine.getHandshakeStatus();
            if (hs == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                ByteBuffer net = ByteBuffer.allocate(this.engine.getSession().getPacketBufferSize());
                this.engine.wrap(ByteBuffer.allocate(0), net);
                net.flip();
                byte[] data = new byte[net.remaining()];
                net.get(data);
                if (data.length > 0) {
                    writePlain(0, 3, data);
                }
            } else if (hs == SSLEngineResult.HandshakeStatus.NEED_UNWRAP) {
                scratch.clear();
                SSLEngineResult r = this.engine.unwrap(this.netIn, scratch);
                if (r.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW
                        || (r.bytesConsumed() == 0 && r.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_UNWRAP)) {
                    Message m = readPlain();
                    check(m.type == 3, "TLS record");
                    append(m.body);
                }
            } else if (hs == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                Runnable task;
                while ((task = this.engine.getDelegatedTask()) != null) {
                    task.run();
                }
            } else {
                break;
            }
        }
        Message auth = readPlain();
        check(auth.type == 4 && Control.AuthResponse.parseFrom(auth.body).getStatus() == 0, "auth complete");
    }

    /** Asks for the head unit's services and opens a channel for each; starts the reader. */
    public void discoverAndOpen() throws Exception {
        send(0, 5, Control.ServiceDiscoveryRequest.newBuilder().setDeviceName("Stand-in phone").setLabelText("AA").build());
        Message m = read();
        check(m.type == 6, "service discovery response");
        this.services = Control.ServiceDiscoveryResponse.parseFrom(m.body);
        for (Control.Service service : this.services.getServicesList()) {
            send(service.getId(), 7, Control.ChannelOpenRequest.newBuilder().setPriority(0).setServiceId(service.getId()).build());
            Message open = read();
            check(open.type == 8 && Control.ChannelOpenResponse.parseFrom(open.body).getStatus() == Common.MessageStatus.STATUS_SUCCESS,
                    "channel open " + service.getId());
        }
        send(1, 0x8001, Sensors.SensorRequest.newBuilder().setType(Sensors.SensorType.SENSOR_NIGHT_MODE).build());
        setUpStream(2, 3);
        setUpStream(6, 1);
        // A second display announced (VIDEO_AUX, 14) gets its own video stream too.
        if (this.services.getServicesList().stream().anyMatch(s -> s.getId() == 14 && s.hasMediaSinkService())) {
            setUpStream(14, 3);
        }
        this.reader = new Thread(this::readLoop, "StandInAaPhone:read");
        this.reader.setDaemon(true);
        this.reader.start();
    }

    private void setUpStream(int channel, int codec) throws Exception {
        send(channel, 0x8000, Media.MediaSetupRequest.newBuilder().setType(codec).build());
        Message config;
        do {
            config = read();
        } while (config.channel != channel || config.type != 0x8003);
        send(channel, 0x8001, Media.Start.newBuilder().setSessionId(channel).setConfigurationIndex(0).build());
    }

    /** Sends one H.264 access unit (type 0: an 8-byte timestamp, then the data). */
    public void sendVideoFrame(byte[] h264) throws IOException {
        sendMedia(2, h264);
    }

    /** Sends one H.264 access unit of the second video stream (VIDEO_AUX, 14). */
    public void sendAuxVideoFrame(byte[] h264) throws IOException {
        sendMedia(14, h264);
    }

    /** Sends a block of 16-bit PCM on the media audio channel. */
    public void sendAudio(byte[] pcm) throws IOException {
        sendMedia(6, pcm);
    }

    private void sendMedia(int channel, byte[] data) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(8 + data.length);
        b.putLong(System.nanoTime() / 1000).put(data);
        send(channel, 0, b.array());
    }

    /** Sends the now-playing track on the media playback channel (9). */
    public void sendNowPlaying(String song, String artist, String album) throws IOException {
        send(9, 0x8003, MediaPlayback.MediaMetaData.newBuilder().setSong(song).setArtist(artist).setAlbum(album)
                .setDurationSeconds(200).build());
    }

    /** Sends the next-turn event of a route on the navigation channel. */
    public void sendNextTurn(String road, NavigationStatus.NextTurnDetail.NextEvent event, int meters) throws IOException {
        send(10, 0x8004, NavigationStatus.NextTurnDetail.newBuilder().setRoad(road).setNextTurn(event)
                .setSide(NavigationStatus.NextTurnDetail.Side.LEFT).build());
        send(10, 0x8005, NavigationStatus.NextTurnDistanceEvent.newBuilder().setDistanceMeters(meters).setTimeToTurnSeconds(meters / 10).build());
    }

    /** Asks the head unit to open (or close) its microphone, with a window of unacknowledged chunks. */
    public void microphone(boolean open, int maxUnacked) throws IOException {
        send(7, 0x8005, Media.MicrophoneRequest.newBuilder().setOpen(open).setMaxUnacked(maxUnacked).build());
    }

    /** Ends the session from the phone's side. */
    public void byeBye() throws IOException {
        send(0, 15, Control.ByeByeRequest.newBuilder().setReason(Control.ByeByeReason.USER_SELECTION).build());
    }

    /** Waits until the head unit has sent a message of this channel and type. */
    public Message await(int channel, int type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            for (Message m : this.received) {
                if (m.channel == channel && m.type == type) {
                    return m;
                }
            }
            TimeUnit.MILLISECONDS.sleep(20);
        }
        return null;
    }

    private void readLoop() {
        try {
            while (true) {
                Message m = read();
                if (m.channel == 0 && m.type == 15) {
                    send(0, 16, Control.ByeByeResponse.getDefaultInstance());
                    this.byeByeAnswered = true;
                } else if (m.channel == 0 && m.type == 11) {
                    send(0, 12, Control.PingResponse.newBuilder().setTimestamp(Control.PingRequest.parseFrom(m.body).getTimestamp()).build());
                } else if (m.channel == 7 && m.type == 0x8006) {
                    // Audio that came before the answer is acknowledged once its session is known.
                    this.micSession = Media.MicrophoneResponse.parseFrom(m.body).getSessionId();
                    if (this.micEarly > 0) {
                        send(7, 0x8004, Media.Ack.newBuilder().setSessionId(this.micSession).setAck(this.micEarly).build());
                        this.micEarly = 0;
                    }
                } else if (m.channel == 7 && m.type == 0 && this.micSession == 0) {
                    this.micEarly++;
                } else if (m.channel == 7 && m.type == 0) {
                    send(7, 0x8004, Media.Ack.newBuilder().setSessionId(this.micSession).setAck(1).build());
                }
            }
        } catch (Exception end) {
            // The head unit closed the link.
        }
    }

    private static void check(boolean ok, String what) throws IOException {
        if (!ok) {
            throw new IOException("stand-in phone: unexpected " + what);
        }
    }

    /** A TLS server context whose key pair the JDK's keytool makes once per run, in a temporary store removed after loading. */
    private static SSLContext serverContext() throws Exception {
        File dir = Files.createTempDirectory("aaphone").toFile();
        File store = new File(dir, "phone.p12");
        char[] pass = "standin".toCharArray();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "phone", "-keyalg", "EC", "-groupname", "secp256r1",
                "-dname", "CN=Stand-in phone", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        check(p.waitFor() == 0, "keytool result");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream f = new FileInputStream(store)) {
            ks.load(f, pass);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    private void append(byte[] data) {
        ByteBuffer merged = ByteBuffer.allocate(this.netIn.remaining() + data.length);
        merged.put(this.netIn).put(data).flip();
        this.netIn = merged;
    }

    private void writePlain(int channel, int type, byte[] body) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(6 + body.length);
        frame.put((byte) channel).put((byte) 3).putShort((short) (body.length + 2)).putShort((short) type).put(body);
        synchronized (this) {
            this.out.write(frame.array());
            this.out.flush();
        }
    }

    private Message readPlain() throws IOException {
        byte[] h = readFully(4);
        int len = ((h[2] & 0xff) << 8) | (h[3] & 0xff);
        byte[] data = readFully(len);
        return new Message(h[0] & 0xff, ((data[0] & 0xff) << 8) | (data[1] & 0xff), Arrays.copyOfRange(data, 2, data.length));
    }

    /** Sends one message encrypted, in a single frame (the stand-in's messages are small). */
    public void send(int channel, int type, GeneratedMessageV3 message) throws IOException {
        send(channel, type, message.toByteArray());
    }

    /**
     * Sends one message encrypted; like a phone, a message longer than 16 KB goes in fragments,
     * the first of which gives the whole length.
     */
    public synchronized void send(int channel, int type, byte[] body) throws IOException {
        byte[] plain = ByteBuffer.allocate(2 + body.length).putShort((short) type).put(body).array();
        int control = channel != 0 && type >= 1 && type <= 26 ? 4 : 0;
        for (int off = 0; off < plain.length; off += 16384) {
            int len = Math.min(16384, plain.length - off);
            ByteBuffer piece = ByteBuffer.wrap(plain, off, len);
            ByteArrayOutputStream cipher = new ByteArrayOutputStream();
            ByteBuffer net = ByteBuffer.allocate(this.engine.getSession().getPacketBufferSize());
            while (piece.hasRemaining()) {
                net.clear();
                this.engine.wrap(piece, net);
                cipher.write(net.array(), 0, net.position());
            }
            byte[] c = cipher.toByteArray();
            int flags = 8 | control | (off == 0 ? 1 : 0) | (off + len == plain.length ? 2 : 0);
            ByteBuffer header = ByteBuffer.allocate(flags == (1 | 8 | control) ? 8 : 4);
            header.put((byte) channel).put((byte) flags).putShort((short) c.length);
            if (header.capacity() == 8) {
                header.putInt(plain.length);
            }
            this.out.write(header.array());
            this.out.write(c);
        }
        this.out.flush();
    }

    /** Reads one whole message, joining fragments; every message is recorded in `received`. */
    private Message read() throws IOException {
        while (true) {
            byte[] h = readFully(4);
            int flags = h[1] & 0xff;
            int len = ((h[2] & 0xff) << 8) | (h[3] & 0xff);
            if ((flags & 3) == 1) {
                readFully(4);
            }
            byte[] data = readFully(len);
            if ((flags & 8) != 0) {
                append(data);
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                ByteBuffer app = ByteBuffer.allocate(this.engine.getSession().getApplicationBufferSize());
                while (this.netIn.hasRemaining()) {
                    app.clear();
                    if (this.engine.unwrap(this.netIn, app).getStatus() != SSLEngineResult.Status.OK) {
                        break;
                    }
                    plain.write(app.array(), 0, app.position());
                }
                data = plain.toByteArray();
            }
            if ((flags & 1) != 0) {
                this.partial.reset();
            }
            this.partial.write(data);
            if ((flags & 2) == 0) {
                continue;
            }
            byte[] whole = this.partial.toByteArray();
            Message m = new Message(h[0] & 0xff, ((whole[0] & 0xff) << 8) | (whole[1] & 0xff), Arrays.copyOfRange(whole, 2, whole.length));
            if (m.channel == 1 && m.type == 0x8003) {
                this.lastSensorBatch = Sensors.SensorBatch.parseFrom(m.body);
            }
            this.received.add(m);
            return m;
        }
    }

    private byte[] readFully(int n) throws IOException {
        byte[] data = new byte[n];
        int off = 0;
        while (off < n) {
            int r = this.in.read(data, off, n - off);
            if (r < 0) {
                throw new EOFException("link closed");
            }
            off += r;
        }
        return data;
    }

    @Override
    public void close() throws IOException {
        if (this.socket != null) {
            this.socket.close();
        } else {
            this.in.close();
            this.out.close();
        }
    }
}

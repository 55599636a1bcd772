/*
 * The Android Auto transport of one session. Over the connection's byte stream (a socket, or the
 * USB accessory link) it does the version exchange (GalExchange over a HandshakeReader), the TLS
 * handshake in which the head unit is the TLS client, and then frames every message: a channel byte, flags (first, last, control,
 * encrypted), a big-endian length and, inside the payload, a two-byte message type. Its AapReader
 * (run by MessageHandler kind 0 on the read thread) joins the fragments, and each whole message goes
 * through the session's ConnectionHolder to the MessageRouter, whose handlers answer it; media data
 * come back from its MediaChannelHandler to be played and acknowledged (each started audio channel
 * is a channel of the app's AudioDecoder, closed with the link); every message is then handed to the
 * listener. Video data goes through the video channel's own thread
 * (AapTransport2), which hands it to the listener and acknowledges it. It also keeps the video-focus, keyframe and idle-probe
 * state that the channel handlers and recovery tasks read and write.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import com.evtavan.openheadunit.aap.protocol.proto.Common;
import com.evtavan.openheadunit.aap.protocol.proto.Control;
import com.evtavan.openheadunit.aap.protocol.proto.Input;
import com.evtavan.openheadunit.aap.protocol.proto.Media;
import com.evtavan.openheadunit.aap.protocol.proto.Sensors;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;

public final class AapTransport {
    public static final int CHANNEL_CONTROL = 0;
    public static final int CHANNEL_SENSOR = 1;
    public static final int CHANNEL_VIDEO = 2;
    public static final int CHANNEL_INPUT = 3;
    public static final int CHANNEL_AUDIO_GUIDANCE = 4;
    public static final int CHANNEL_AUDIO_SYSTEM = 5;
    public static final int CHANNEL_AUDIO_MEDIA = 6;
    public static final int CHANNEL_MIC = 7;
    public static final int CHANNEL_BLUETOOTH = 8;
    public static final int CHANNEL_PLAYBACK = 9;
    public static final int CHANNEL_NAVIGATION = 10;

    public static final int FLAG_FIRST = 1;
    public static final int FLAG_LAST = 2;
    public static final int FLAG_CONTROL = 4;
    public static final int FLAG_ENCRYPTED = 8;

    public static final int TYPE_MEDIA_DATA = 0;
    public static final int TYPE_CODEC_DATA = 1;
    public static final int TYPE_SSL_HANDSHAKE = 3;
    public static final int TYPE_AUTH_COMPLETE = 4;
    public static final int TYPE_SERVICE_DISCOVERY_REQUEST = 5;
    public static final int TYPE_SERVICE_DISCOVERY_RESPONSE = 6;
    public static final int TYPE_CHANNEL_OPEN_REQUEST = 7;
    public static final int TYPE_CHANNEL_OPEN_RESPONSE = 8;
    public static final int TYPE_PING_REQUEST = 11;
    public static final int TYPE_PING_RESPONSE = 12;
    public static final int TYPE_NAV_FOCUS_REQUEST = 13;
    public static final int TYPE_NAV_FOCUS_NOTIFICATION = 14;
    public static final int TYPE_BYEBYE_REQUEST = 15;
    public static final int TYPE_BYEBYE_RESPONSE = 16;
    public static final int TYPE_AUDIO_FOCUS_REQUEST = 18;
    public static final int TYPE_AUDIO_FOCUS_NOTIFICATION = 19;
    public static final int TYPE_MEDIA_SETUP = 0x8000;
    public static final int TYPE_MEDIA_START = 0x8001;
    public static final int TYPE_MEDIA_STOP = 0x8002;
    public static final int TYPE_MEDIA_CONFIG = 0x8003;
    public static final int TYPE_MEDIA_ACK = 0x8004;
    public static final int TYPE_MIC_REQUEST = 0x8005;
    public static final int TYPE_MIC_RESPONSE = 0x8006;
    public static final int TYPE_VIDEO_FOCUS_REQUEST = 0x8007;
    public static final int TYPE_VIDEO_FOCUS_NOTIFICATION = 0x8008;
    /** On the sensor channel: start request, start response and sensor batch. */
    public static final int TYPE_SENSOR_REQUEST = 0x8001;
    public static final int TYPE_SENSOR_RESPONSE = 0x8002;
    public static final int TYPE_SENSOR_BATCH = 0x8003;
    /** On the input channels: input report, binding request and binding response. */
    public static final int TYPE_INPUT_REPORT = 0x8001;
    public static final int TYPE_BINDING_REQUEST = 0x8002;
    public static final int TYPE_BINDING_RESPONSE = 0x8003;

    /** The protocol version this head unit offers, and how long the phone has to accept it. */
    public static final GalVersion OFFERED_VERSION = GalVersion.GAL_1_6;
    public static final long HANDSHAKE_TIMEOUT_MS = 10000L;
    /** The largest payload one frame carries; longer messages are sent in fragments. */
    public static final int MAX_FRAGMENT = 16384;

    /** Receives every message of the session after the transport's own handling. */
    public interface Listener {
        void onMessage(AapTransport transport, int channel, int type, byte[] payload);

        void onClosed(AapTransport transport, String reason);
    }

    /** The video codec that the phone's start on the main video channel chose. */
    public static final class VideoConfig {
        public volatile VideoCodec2 codec;
    }

    public final Context context;
    public final Object lock = new Object();
    public final HandlerThread writeThread;
    public final Handler handler;
    /** Runs the handshake, then MessageHandler kind 0's reads (message 1), on readThread; null before start. */
    public volatile Handler readHandler;
    public volatile Listener listener;
    /** Answers the sensor channel (the handler MessageRouter names for channel 1). */
    public final SensorHandler sensorHandler;
    public String headUnitName = "OpenHeadUnit";
    public final AppSettings settings;
    public final DisplayState displayState;
    public final AudioPlaybackListener audioPlaybackListener;
    public final MicrophoneController micController;
    /** Answers the control channel. */
    public final ControlHandler controlHandler;
    /** Answers the media channels (2, 14 and 4 to 7). */
    public final MediaChannelHandler mediaHandler;
    /** The session's MessageRouter, whose handlers these are; it answers the Bluetooth channel (8). */
    public final MessageRouter router;
    public final VideoConfig videoConfig = new VideoConfig();
    /** Slow sends in the current 30 s window (MessageHandler type 1). */
    public final WindowState uplinkStats = new WindowState();
    /** The video threads of the main (2) and auxiliary (14) video channels, made once the link is up. */
    public volatile AapTransport2 mainChannel;
    public volatile AapTransport2 auxChannel;
    /** The connection mode of the link: ResumableState for a wireless link, else null. */
    public volatile Object currentSurface;
    /** The margins that the phone's UI config reply gave, or null. */
    public volatile Media.Insets uiMargins;

    private InputStream input;
    /** The link that frames are read from. */
    AaTransport link;
    /** The link as a StreamSource (TransportCallbackAdapter's writeTlsFrame kind writes to it): the USB accessory link; null over a socket or other plain streams. */
    public volatile StreamSource connection;
    OutputStream output;
    private SSLEngine engine;
    private ByteBuffer netIn = ByteBuffer.allocate(0);
    private HandlerThread readThread;
    /** The frame reader that MessageHandler's kind 0 runs on readHandler, once the handshake is done. */
    public volatile AapReader reader;
    /** Why the link ended, as the read saw it. */
    private volatile String endReason = "closed";
    private final Object writeLock = new Object();
    /** What was advertised per media channel and the stream started on each (MediaSession2). */
    public final StreamCache streamCache = new StreamCache();
    /** Rate-limited frames that TaskRunnable's kind 1 sends once each record's gap has passed. */
    public final TimeoutQueue pendingQueue = new TimeoutQueue();
    public volatile boolean night;
    /** The version agreed in the exchange, with the phone's response. */
    public GalSessionProfile profile;
    public int peerVersionMajor;
    public int peerVersionMinor;

    public volatile boolean closed;
    public volatile boolean closedByUser;
    public volatile boolean stopped;
    public volatile boolean stopping;
    public volatile boolean released;
    public volatile boolean disconnecting;
    public volatile boolean transportEnabled = true;
    /** Set while the session is paused (ValueForwarder kind 0, under the session's lock). */
    public volatile boolean paused;
    /** Why the handshake failed (HandshakeSuspend reads it: PEER_SILENT when the phone never answered). */
    public volatile CloseReason failureReason;
    /** Whether the phone sent anything during the handshake, and whether its stream ended. */
    private volatile boolean heard;
    private volatile boolean streamEnded;
    /** Set by the session's handshake (HandshakeSuspend): the result (DispatchCallback2 kind 9), the disconnect (ValueForwarder kind 2) and the close (DispatchTask kind 5) callbacks. */
    public volatile kotlin.jvm.functions.Function1 onConnected;
    public volatile kotlin.jvm.functions.Function1 onDisconnected;
    public volatile Runnable onClosed;
    public boolean forceKeyframe;
    /** Held while a keyframe cycle waits for video focus to be taken again. */
    public final KeyframeGate keyframeGate = new KeyframeGate();
    public boolean auxForceKeyframe;
    public boolean videoFocusGranted;
    public boolean focusSuppressed;
    public boolean cycleInFlight;
    public boolean audioDiagnostics;
    public boolean audioTimingLogEnabled;
    public int focusCycleCount;
    public int totalCycles;
    public int suppressedChecks;
    public int unrepairedReports;
    public long lastCycleAt;
    public long lastKickAt;
    public long lastLossAt;
    public long lastReportAt;
    public long unrepairedSince;
    public long lastProbeAt;
    public long probeStamp;
    /**
     * When the last message came in (elapsedRealtime; 0 before any), which the projection watchdog
     * judges a silent link by; on a silent USB link it posts the idle probe (UsbIdleProbeTask, a
     * ping) while the probe is enabled and the link is connected.
     */
    public volatile long lastReceivedAt;
    public final IdleProbe idleProbe = new IdleProbe();
    /** The bytes that the phone sent, counted per channel group as the reader takes each frame; the performance overlay's bitrate reads them. */
    public final ChannelStats channelStats = new ChannelStats();

    /** The received counters as one snapshot (primaryStats): video (2, 14), audio (4 to 6), control and the rest, on this transport's link. */
    public static final class ChannelStats {
        private static final java.util.concurrent.atomic.AtomicLong links = new java.util.concurrent.atomic.AtomicLong();
        public volatile ProjectionResult primaryStats = new ProjectionResult(0L, 0L, 0L, 0L, links.incrementAndGet(), 0L, 0L, 0L);

        void count(int channel, int bytes) {
            ProjectionResult s = this.primaryStats;
            int group = channel == CHANNEL_VIDEO || channel == 14 ? 0 : channel >= CHANNEL_AUDIO_GUIDANCE && channel <= CHANNEL_AUDIO_MEDIA ? 1 : channel == CHANNEL_CONTROL ? 2 : 3;
            this.primaryStats = new ProjectionResult(s.a + (group == 0 ? bytes : 0), s.b + (group == 1 ? bytes : 0),
                    s.c + (group == 2 ? bytes : 0), s.d + (group == 3 ? bytes : 0), s.e, 0L, 0L, 0L);
        }
    }

    public static final class IdleProbe {
        public volatile boolean enabled = true;
    }

    /** The idle probe: a ping request on the control channel. */
    public static AapMessage2 buildIdleProbe() {
        return new AapMessage2(CHANNEL_CONTROL, TYPE_PING_REQUEST,
                Control.PingRequest.newBuilder().setTimestamp(SystemClock.elapsedRealtime() * 1000L).build());
    }
    public long keyframeRequestedAt;
    public long nextAudioLogTime;
    public long nextAudioTimingLogAt;
    public Runnable cycleCheckTask;
    public Runnable unrepairedCheckTask;
    public Runnable regainFocusTask;
    public Runnable frameQuietTask;
    public Runnable keyframeTimeout;

    public AapTransport(Context context) {
        this(ServiceContainer.from(context).audioDecoder, null, null, new AppSettings(context), null,
                com.evtavan.openheadunit.App.from(context), null, null, null, null, null);
    }

    /**
     * The form that the session's handshake (HandshakeSuspend) makes: the app's audio channels,
     * settings and context. The video decoder, audio manager, notification, the callbacks that it
     * passes (two it names SessionAction, which is the step-outcome enum here, and ValueForwarder
     * kind 1, which hands a RunFlag to the session's socket closure), the TLS output queue and the
     * store are named by no file that says what the transport does with them.
     */
    public AapTransport(AudioDecoder audio, com.evtavan.openheadunit.decoder.video.VideoDecoder videoDecoder,
            android.media.AudioManager audioManager, AppSettings settings, com.evtavan.openheadunit.main.BackgroundNotification notification,
            com.evtavan.openheadunit.App context, Object onFirst, Object onSecond, kotlin.jvm.functions.Function1 onRunFlag,
            ConnectionSessionSource tlsOutput, SharedStore store) {
        this.context = context;
        this.settings = settings;
        this.displayState = new DisplayState(context);
        this.audioPlaybackListener = new AudioPlaybackListener(context);
        // The per-channel gain offsets (ServiceActionCoroutine action 9) go to the app's audio
        // channels and their current session.
        this.audioPlaybackListener.audioDecoder = audio;
        this.audioPlaybackListener.decoder = audio.newSession(new PlaybackCallbacks(new CallbackList(1),
                new CallbackInvoker(this.audioPlaybackListener, 0), new CallbackInvoker(this.audioPlaybackListener, 1),
                new ReadyCheckAction(this.audioPlaybackListener, 0), new ReadyCheckAction(this.audioPlaybackListener, 1)));
        this.micController = new MicrophoneController(this);
        this.router = new MessageRouter(this, this.displayState, this.audioPlaybackListener, this.settings, com.evtavan.openheadunit.App.from(context));
        this.sensorHandler = this.router.sensorHandler;
        this.mediaHandler = this.router.channelHandler;
        this.controlHandler = this.router.controlHandler;
        this.writeThread = new HandlerThread("AapTransport:write");
        this.writeThread.start();
        this.handler = new Handler(this.writeThread.getLooper());
    }

    /** Whether a read on src for this transport is over: the transport has closed or src has. */
    public static boolean isRequestRetired(StreamSource src, AapTransport transport) {
        return transport.closed || !src.isOpen();
    }

    public static long nowMillis() {
        return SystemClock.elapsedRealtime();
    }

    public boolean isCycleInFlight() {
        return this.cycleInFlight;
    }

    public void setTransportEnabled(boolean enabled) {
        this.transportEnabled = enabled;
    }

    public void setPaused(boolean paused) {
        synchronized (this.lock) {
            this.paused = paused;
        }
    }

    public void setCallback(Listener listener) {
        this.listener = listener;
    }

    /**
     * The handshake over a connection's stream, as the session's HandshakeSuspend runs it: an
     * accepted or dialled socket (or a tunnel's streams) as a Releasable, or the USB accessory
     * link. The reader then delivers to the session's ConnectionHolder (the listener is the
     * session). False, with failureReason set, when it fails.
     */
    public boolean attemptHandshake(StreamSource source, UsbRecoveryDevice device) {
        Releasable socket = source instanceof Releasable ? (Releasable) source : null;
        // A socket is a wireless link, which may drop and resume; the USB accessory link is the transport's StreamSource.
        this.currentSurface = socket != null && socket.socket != null ? ResumableState.INSTANCE : null;
        this.connection = socket != null ? null : source;
        if (socket != null && !socket.openStreams()) {
            return fail(CloseReason.TRANSPORT_ERROR, "the socket gave no streams");
        }
        ConnectionHolder holder = ((ProjectionSession) this.listener).connectionHolder;
        holder.transport = this;
        UsbAttachedState usb = socket != null ? null : (UsbAttachedState) source;
        return socket != null ? start(socket.input, socket.output, holder) : start(usb.inputStream(), usb.outputStream(), holder);
    }

    /**
     * Runs the version exchange and the TLS handshake over the given stream on the read handler's
     * thread, where, once message 1 is sent to it, MessageHandler kind 0 has the transport's
     * AapReader read one frame at a time and deliver whole messages to sink, which routes them.
     * This call waits for the handshake's outcome and returns false, with failureReason set, when
     * the phone refuses or the stream breaks.
     */
    public boolean start(InputStream in, OutputStream out, ConnectionHolder sink) {
        this.input = in;
        this.output = out;
        this.link = new AaTransport(in);
        this.readThread = new HandlerThread("AapTransport:read");
        this.readThread.start();
        this.readHandler = new Handler(this.readThread.getLooper(), new MessageHandler(this, 0));
        boolean[] ok = new boolean[1];
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        this.readHandler.post(() -> {
            ok[0] = handshake();
            if (ok[0]) {
                startVideoThreads();
                this.reader = new FrameReader(sink);
            }
            done.countDown();
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return fail(CloseReason.OTHER, "interrupted");
        }
        return ok[0];
    }

    private boolean handshake() {
        try {
            // The version exchange: the request goes out and the phone's frames are read whole
            // until a version response accepts it.
            HandshakeReader frames = new HandshakeReader(ElapsedRealtimeSupplier.instance, 0, false,
                    (buffer, needed, waitMs) -> readSome((byte[]) buffer, (Integer) needed));
            GalExchange exchange = new GalExchange(frames, (bytes, timeoutMs) -> writeRaw((byte[]) bytes),
                    message -> {
                        AppLog.info("Handshake: " + message);
                        return kotlin.Unit.INSTANCE;
                    });
            this.profile = exchange.exchange(OFFERED_VERSION, SystemClock.elapsedRealtime() + HANDSHAKE_TIMEOUT_MS, 0);
            this.peerVersionMajor = this.profile.finalResponse.major;
            this.peerVersionMinor = this.profile.finalResponse.minor;
            // Media options are taken from the phone only from GAL 6.1 on.
            boolean options = this.profile.profile.compareTo(GalVersion.GAL_6_1) >= 0;
            this.streamCache.optionsGate = new OptionsGate(options, options);
            handshakeTls(frames);
            writeFrame(CHANNEL_CONTROL, FLAG_FIRST | FLAG_LAST, TYPE_AUTH_COMPLETE,
                    Control.AuthResponse.newBuilder().setStatus(0).build().toByteArray());
            AppLog.info("AapTransport: TLS up (" + this.engine.getSession().getProtocol() + ")");
            return true;
        } catch (IOException e) {
            return fail(e instanceof SSLException ? CloseReason.SSL : this.streamEnded ? CloseReason.TRANSPORT_ERROR
                    : this.heard ? CloseReason.OTHER : CloseReason.PEER_SILENT, "handshake failed: " + e.getMessage());
        }
    }

    /** Reads what is there, at most needed bytes, into buffer; -1 at the end of the stream. */
    private int readSome(byte[] buffer, int needed) {
        try {
            int n = this.input.read(buffer, 0, needed);
            this.heard |= n > 0;
            this.streamEnded |= n < 0;
            return n;
        } catch (IOException e) {
            this.streamEnded = true;
            return -1;
        }
    }

    /** Writes an unencrypted frame as it is; returns the bytes written. */
    private int writeRaw(byte[] frame) {
        try {
            synchronized (this.writeLock) {
                this.output.write(frame);
                this.output.flush();
            }
            return frame.length;
        } catch (IOException e) {
            this.streamEnded = true;
            return 0;
        }
    }

    private boolean fail(CloseReason reason, String message) {
        this.failureReason = reason;
        AppLog.warn("AapTransport: " + message);
        close();
        return false;
    }

    /** The TLS handshake; the phone's records come in plain frames read whole by the handshake reader. */
    private void handshakeTls(HandshakeReader frames) throws IOException {
        try {
            SSLContext tls = SSLContext.getInstance("TLSv1.2");
            tls.init(null, new TrustManager[]{TrustAllManager.TRUST_ALL}, null);
            this.engine = tls.createSSLEngine();
        } catch (Exception e) {
            throw new IOException("no TLS: " + e.getMessage(), e);
        }
        this.engine.setUseClientMode(true);
        this.engine.beginHandshake();
        ByteBuffer empty = ByteBuffer.allocate(0);
        ByteBuffer scratch = ByteBuffer.allocate(this.engine.getSession().getApplicationBufferSize());
        while (true) {
            SSLEngineResult.HandshakeStatus hs = this.engine.getHandshakeStatus();
            if (hs == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                ByteBuffer net = ByteBuffer.allocate(this.engine.getSession().getPacketBufferSize());
                this.engine.wrap(empty, net);
                net.flip();
                byte[] data = new byte[net.remaining()];
                net.get(data);
                if (data.length > 0) {
                    writeFrame(CHANNEL_CONTROL, FLAG_FIRST | FLAG_LAST, TYPE_SSL_HANDSHAKE, data);
                }
            } else if (hs == SSLEngineResult.HandshakeStatus.NEED_UNWRAP) {
                scratch.clear();
                SSLEngineResult result = this.engine.unwrap(this.netIn, scratch);
                if (result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW
                        || (result.bytesConsumed() == 0 && result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_UNWRAP)) {
                    byte[] frame = frames.readHandshake(SystemClock.elapsedRealtime() + HANDSHAKE_TIMEOUT_MS, false);
                    if (frame == null) {
                        throw new EOFException("the phone closed the link during TLS");
                    }
                    int type = AapVersionParser.readUnsignedShort(4, frame);
                    if (type != TYPE_SSL_HANDSHAKE) {
                        throw new SSLException("unexpected message " + type + " during TLS");
                    }
                    appendNet(Arrays.copyOfRange(frame, 6, frame.length));
                }
            } else if (hs == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                Runnable task;
                while ((task = this.engine.getDelegatedTask()) != null) {
                    task.run();
                }
            } else {
                return;
            }
        }
    }

    private void appendNet(byte[] data) {
        ByteBuffer merged = ByteBuffer.allocate(this.netIn.remaining() + data.length);
        merged.put(this.netIn).put(data).flip();
        this.netIn = merged;
    }

    /**
     * The transport's AapReader, which MessageHandler kind 0 runs on the read handler: each call
     * reads one frame off the link (a first fragment of several gives the whole length after its
     * header), decrypts it and hands it to receiveMessage, which joins the fragments and delivers
     * whole messages (video data fragment by fragment) to the sink. The end of the link, a read
     * that fails or a message that closed the transport gives -1, and the transport quits.
     */
    private final class FrameReader extends AapReader {
        FrameReader(ConnectionHolder sink) {
            super(link, streamCache, sink, new SessionEventHandler(AapTransport.this, 0), null);
        }

        @Override
        public int readFrame(AaTransport in) {
            try {
                byte[] header = in.readFully(4);
                int flags = header[1] & 0xff;
                int length = ((header[2] & 0xff) << 8) | (header[3] & 0xff);
                int total = (flags & (FLAG_FIRST | FLAG_LAST)) == FLAG_FIRST ? ByteBuffer.wrap(in.readFully(4)).getInt() : -1;
                byte[] data = in.readFully(length);
                channelStats.count(header[0] & 0xff, length);
                if ((flags & FLAG_ENCRYPTED) != 0) {
                    data = decrypt(data);
                }
                // A first fragment starts with the message type; a continuation carries payload only.
                boolean first = (flags & FLAG_FIRST) != 0;
                int type = first && data.length >= 2 ? ((data[0] & 0xff) << 8) | (data[1] & 0xff) : -1;
                receiveMessage(new DecodedMessage(header[0] & 0xff, (byte) flags, type, first ? 2 : 0, data.length, data),
                        total >= 0 ? total : data.length);
                // A handler that ended the session (a bye-bye) closed the link: the reader quits.
                return closed ? -1 : data.length;
            } catch (IOException e) {
                endReason = e.getMessage();
                return -1;
            }
        }
    }

    private byte[] decrypt(byte[] data) throws IOException {
        synchronized (this.engine) {
            appendNet(data);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            ByteBuffer app = ByteBuffer.allocate(this.engine.getSession().getApplicationBufferSize());
            while (this.netIn.hasRemaining()) {
                app.clear();
                SSLEngineResult result = this.engine.unwrap(this.netIn, app);
                if (result.getStatus() != SSLEngineResult.Status.OK) {
                    break;
                }
                plain.write(app.array(), 0, app.position());
            }
            return plain.toByteArray();
        }
    }

    private byte[] encrypt(byte[] plain, int off, int len) throws IOException {
        synchronized (this.engine) {
            ByteBuffer src = ByteBuffer.wrap(plain, off, len);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteBuffer net = ByteBuffer.allocate(this.engine.getSession().getPacketBufferSize());
            while (src.hasRemaining()) {
                net.clear();
                this.engine.wrap(src, net);
                out.write(net.array(), 0, net.position());
            }
            return out.toByteArray();
        }
    }

    /** Writes one message unencrypted: only the version exchange and TLS records go this way. */
    private void writeFrame(int channel, int flags, int type, byte[] body) throws IOException {
        byte[] frame = new byte[6 + body.length];
        frame[0] = (byte) channel;
        frame[1] = (byte) flags;
        ServiceContainer.writeUInt16(body.length + 2, 2, frame);
        frame[4] = (byte) (type >> 8);
        frame[5] = (byte) type;
        System.arraycopy(body, 0, frame, 6, body.length);
        synchronized (this.writeLock) {
            this.output.write(frame);
            this.output.flush();
        }
    }

    /** Sends a message on a channel, encrypted; control-type messages on service channels get the control flag. */
    public SendResult sendMessage(int channel, int type, byte[] body) {
        if (this.closed || this.engine == null) {
            return SendResult.NOT_READY;
        }
        byte[] plain = new byte[body.length + 2];
        plain[0] = (byte) (type >> 8);
        plain[1] = (byte) type;
        System.arraycopy(body, 0, plain, 2, body.length);
        int control = channel != CHANNEL_CONTROL && type >= 1 && type <= 26 ? FLAG_CONTROL : 0;
        try {
            synchronized (this.writeLock) {
                int total = plain.length;
                for (int off = 0; off < total; off += MAX_FRAGMENT) {
                    int len = Math.min(MAX_FRAGMENT, total - off);
                    int flags = FLAG_ENCRYPTED | control | (off == 0 ? FLAG_FIRST : 0) | (off + len == total ? FLAG_LAST : 0);
                    byte[] cipher = encrypt(plain, off, len);
                    boolean firstOfMany = off == 0 && len < total;
                    byte[] header = new byte[firstOfMany ? 8 : 4];
                    header[0] = (byte) channel;
                    header[1] = (byte) flags;
                    ServiceContainer.writeUInt16(cipher.length, 2, header);
                    if (firstOfMany) {
                        ByteBuffer.wrap(header, 4, 4).putInt(total);
                    }
                    this.output.write(header);
                    this.output.write(cipher);
                }
                this.output.flush();
            }
            return SendResult.SENT;
        } catch (IOException e) {
            AppLog.warn("AapTransport: send on channel " + channel + " failed: " + e.getMessage());
            close();
            return SendResult.FAILED;
        }
    }

    public SendResult sendMessage(int channel, int type, GeneratedMessageV3 message) {
        return sendMessage(channel, type, message.toByteArray());
    }

    /**
     * Sends a frame built elsewhere (AapMessage2 layout: six header bytes, then the payload);
     * its channel, flags and type are taken from the header.
     */
    public SendResult send(int size, byte[] frame) {
        int type = ((frame[4] & 0xff) << 8) | (frame[5] & 0xff);
        return sendMessage(frame[0] & 0xff, type, Arrays.copyOfRange(frame, 6, size));
    }

    /** Sends a message framed by AapMessage2; true when it went out. */
    public boolean send(AapMessage2 message) {
        return send(message.size, message.data) == SendResult.SENT;
    }

    /** Sends a key press or release to the phone's input channel. */
    public void sendKey(int keyCode, boolean down, long downTime) {
        send(new KeyInputReport(SystemClock.uptimeMillis(), keyCode, down));
    }

    /** Sends the day/night state to the phone's sensor channel. */
    public void sendNightMode(boolean isNight) {
        this.night = isNight;
        sendMessage(CHANNEL_SENSOR, TYPE_SENSOR_BATCH, Sensors.SensorBatch.newBuilder()
                .addNightMode(Sensors.SensorBatch.NightData.newBuilder().setIsNightMode(isNight)).build());
    }

    /** Tells the phone whether the head unit shows its video (projected) or its own screen (native). */
    public void setVideoFocus(boolean projected) {
        this.videoFocusGranted = projected;
        sendMessage(CHANNEL_VIDEO, TYPE_VIDEO_FOCUS_NOTIFICATION, Media.VideoFocusNotification.newBuilder()
                .setFocus(projected ? Media.VideoFocusMode.VIDEO_FOCUS_PROJECTED : Media.VideoFocusMode.VIDEO_FOCUS_NATIVE)
                .setUnsolicited(true).build());
    }

    /** Ends the session with the given reason (bye-bye to the phone). */
    public void disconnect(Control.ByeByeReason reason) {
        byeBye(reason);
    }

    /** Asks the phone for a fresh keyframe: video focus is granted again, which restarts its encoder. */
    public void request(long timeoutMs, String reason) {
        AppLog.info("AapTransport: keyframe requested (" + reason + ")");
        this.keyframeRequestedAt = SystemClock.elapsedRealtime();
        setVideoFocus(true);
    }

    public void requestKeyframe(long timeoutMs, String reason) {
        request(timeoutMs, reason);
    }

    /** Asks for a keyframe after a delay, as a rebuilt decoder needs one. */
    public void scheduleRestart(long delayMs, String reason) {
        this.handler.postDelayed(() -> request(0L, reason), delayMs);
    }

    /** Stops the transport: the link closes; a user stop tells the phone bye-bye first. */
    public void shutdown(boolean byUser, boolean quiet) {
        if (byUser && !quiet) {
            byeBye(Control.ByeByeReason.USER_SELECTION);
        }
        close();
    }

    /** Asks the phone to end the session; the link closes once it answers. */
    public void byeBye(Control.ByeByeReason reason) {
        this.closedByUser = true;
        sendMessage(CHANNEL_CONTROL, TYPE_BYEBYE_REQUEST, Control.ByeByeRequest.newBuilder().setReason(reason).build());
    }

    /**
     * Gives each video channel its own thread: media messages queue there (at most 256, then they
     * are shed), reach the listener in order and are acknowledged once handled.
     */
    private void startVideoThreads() {
        AapConnection receiver = new AapConnection(this);
        DropListener acknowledge = (channel, sessionId) -> {
            sendMessage(channel, TYPE_MEDIA_ACK, Media.Ack.newBuilder().setSessionId(sessionId).setAck(1).build());
            return kotlin.Unit.INSTANCE;
        };
        this.mainChannel = new AapTransport2(CHANNEL_VIDEO, receiver, "VIDEO", this.streamCache, acknowledge);
        this.auxChannel = new AapTransport2(14, receiver, "VIDEO_AUX", this.streamCache, acknowledge);
        for (AapTransport2 video : new AapTransport2[]{this.mainChannel, this.auxChannel}) {
            HandlerThread thread = new HandlerThread("AapTransport:" + video.name);
            thread.start();
            video.handler = new ThreadHandlerPair(thread, new Handler(thread.getLooper()));
        }
    }

    /**
     * The read loop's end: the link closes and the listener hears why. ended says the reader
     * stopped on purpose rather than on a broken or closed link.
     */
    public void quit(boolean ended) {
        String reason = ended ? "reader stopped" : this.endReason;
        if (!this.closed) {
            AppLog.info("AapTransport: link ended: " + reason);
        }
        close();
        Listener l = this.listener;
        if (l != null) {
            l.onClosed(this, reason);
        }
    }

    /**
     * Hands one whole message (or a video data fragment that the reader passes on) to the
     * session's MessageRouter, which answers channel opens, control, input bindings, the sensor,
     * media and Bluetooth channels; media data go on through its MediaChannelHandler to
     * onMediaData. Then the listener gets the message, unless a handler rejected it (which has
     * stopped the session) or it is video data, which the video thread hands on.
     */
    public void route(AapMessage2 message) throws IOException {
        this.lastReceivedAt = SystemClock.elapsedRealtime();
        if (this.router.handleMessage(message) != 0 || AapConnection.isVideo(message)) {
            return;
        }
        Listener l = this.listener;
        if (l != null) {
            l.onMessage(this, message.channel, message.messageType,
                    Arrays.copyOfRange(message.data, message.dataOffset, message.size));
        }
    }

    /**
     * Media or codec data on a media channel, as the MediaChannelHandler hands it on: video goes
     * to its channel's thread (AapConnection, DropListener hand it on and acknowledge it); a
     * started audio channel plays it through the app's AudioDecoder (PCM or AAC after the 8-byte
     * timestamp of media data, the AAC configuration in codec data), and it is acknowledged.
     */
    public void onMediaData(AapMessage2 message) {
        int channel = message.channel;
        int type = message.messageType;
        if (channel == CHANNEL_VIDEO || channel == 14) {
            (channel == CHANNEL_VIDEO ? this.mainChannel : this.auxChannel).dispatch(message);
            return;
        }
        if (channel >= CHANNEL_AUDIO_GUIDANCE && channel <= CHANNEL_AUDIO_MEDIA && this.audioPlaybackListener.channelReady[channel]) {
            AudioDecoder audio = (AudioDecoder) this.audioPlaybackListener.audioDecoder;
            int offset = message.dataOffset + (type == TYPE_MEDIA_DATA ? 8 : 0);
            if (type == TYPE_MEDIA_DATA) {
                audio.writeSamples(channel, message.data, offset, message.size - offset, (Decoder) this.audioPlaybackListener.decoder, Long.MIN_VALUE);
            } else {
                audio.updateFormat(channel, message.data, offset, message.size - offset, (Decoder) this.audioPlaybackListener.decoder);
            }
        }
        MediaSession2 stream = this.streamCache.getEntry(channel);
        sendMessage(channel, TYPE_MEDIA_ACK, Media.Ack.newBuilder()
                .setSessionId(stream != null ? stream.sessionId : 0).setAck(1).build());
    }

    /** Sends a message framed by AapMessage2; true when it went out. */
    public boolean sendMessage(AapMessage2 message) {
        return send(message);
    }

    /** Ends the session after a rejected media request: bye-bye for a user stop, else the link closes. */
    public void stopSession(boolean byUser) {
        if (byUser) {
            byeBye(Control.ByeByeReason.USER_SELECTION);
        } else {
            this.failureReason = CloseReason.OTHER;
            close();
        }
    }

    public void sendByeBye(Control.ByeByeReason reason) {
        byeBye(reason);
    }

    /** A sink was set up again, stopped or changed its options: the main video waits for a new start. */
    public void onSinkStopped(int channel) {
        if (channel == CHANNEL_VIDEO) {
            this.videoFocusGranted = false;
        }
    }

    /** An audio channel stopped: its output in the AudioDecoder goes. */
    public void onChannelStopped(int channel) {
        ((AudioDecoder) this.audioPlaybackListener.audioDecoder).removeChannel(channel, (Decoder) this.audioPlaybackListener.decoder);
    }

    public void handleAck(Media.Ack ack) {
        this.micController.onAck(ack);
    }

    /** Sends the main video's Config; true when it went out. */
    public boolean canSendVideoSetup(AapMessage2 config) {
        return this.transportEnabled && send(config);
    }

    /** A video start: the main channel records the codec that it chose. */
    public boolean canStartVideo(int channel, MediaSession2 stream) {
        if (this.closed || !this.transportEnabled) {
            return false;
        }
        if (channel == CHANNEL_VIDEO) {
            this.videoConfig.codec = ((CodecValue) stream.format).videoConfiguration.getVideoCodecType()
                    == Media.MediaCodecType.MEDIA_CODEC_VIDEO_H265 ? VideoCodec2.H265 : VideoCodec2.H264;
        }
        return true;
    }

    /** Audio latency of the channels' jitter buffers, as the sinks use by default. */
    public static final int AUDIO_LATENCY_MS = 200;

    /**
     * An audio start: the channel's output is made in the app's AudioDecoder, in the format that
     * the stream names (AAC unless it was set up as PCM), at the settings' gain for the channel.
     */
    public void bindChannel(int channel, MediaSession2 stream) {
        Media.AudioConfiguration format = ((AudioValue) stream.format).audioConfiguration;
        int rate = format.getSampleRate();
        int count = format.getNumberOfChannels();
        // The gain as ServiceActionCoroutine action 9 sets it on a change: 1 + offset/100, within 0..2.5.
        int percent = channel == CHANNEL_AUDIO_GUIDANCE ? this.settings.getChannel4GainPercent()
                : channel == CHANNEL_AUDIO_SYSTEM ? this.settings.getChannel5GainPercent() : this.settings.getChannel6GainPercent();
        ((AudioDecoder) this.audioPlaybackListener.audioDecoder).createChannel(channel, 48000, rate, format.getNumberOfBits(), count,
                this.audioPlaybackListener.channelCodecs.get(channel) != AudioCodec.PCM, HeadUnitUtils2.clampFloat(percent / 100.0f + 1.0f, 0.0f, 2.5f),
                rate * count * 2 * AUDIO_LATENCY_MS / 1000, AUDIO_LATENCY_MS, false, true, this.settings.isAaudioEnabled(), true,
                (Decoder) this.audioPlaybackListener.decoder, CachePolicy.OHU);
    }

    /** Makes each started audio channel's output anew (the in-app RESTART_AUDIO). */
    public void restartAudio() {
        for (int channel = CHANNEL_AUDIO_GUIDANCE; channel <= CHANNEL_AUDIO_MEDIA; channel++) {
            MediaSession2 stream = this.streamCache.getEntry(channel);
            if (stream != null && stream.format instanceof AudioValue && this.audioPlaybackListener.channelReady[channel]) {
                bindChannel(channel, stream);
            }
        }
    }

    /** A started main video gets the head unit's video focus. */
    public void onStart(int channel) {
        if (channel == CHANNEL_VIDEO) {
            this.videoFocusGranted = true;
            send(new DecodedMessage(CHANNEL_VIDEO, true, false));
        }
    }

    /** Declines the phone's microphone request. */
    public void denyMic() {
        this.micController.respond(-1, 0);
    }

    public void applyUiMargins(Media.Insets margins) {
        this.uiMargins = margins;
    }

    /** Stops reading and writing; the transport can't be used again. */
    public void release() {
        if (this.released) {
            return;
        }
        this.released = true;
        close();
        this.micController.release();
        this.audioPlaybackListener.release();
        this.writeThread.quitSafely();
    }

    public void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        // The session's audio channels and their mixers go.
        ((AudioDecoder) this.audioPlaybackListener.audioDecoder).closeSession((Decoder) this.audioPlaybackListener.decoder);
        for (AapTransport2 video : new AapTransport2[]{this.mainChannel, this.auxChannel}) {
            ThreadHandlerPair pair = video != null ? video.handler : null;
            if (pair != null) {
                video.reset();
                pair.thread.quitSafely();
            }
        }
        if (this.readThread != null) {
            this.readThread.quitSafely();
        }
        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (this.output != null) {
                this.output.close();
            }
        } catch (IOException ignored) {
        }
    }
}

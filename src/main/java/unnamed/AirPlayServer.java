/*
 * Runs a single-use listening server and sends control commands over the current session. The
 * constructor fixes all collaborators and derives the screen size. startServer opens the listening
 * socket once, adds it to taskRunner and launches an accept task with it. requestKeyFrame,
 * sendHidReport and sendTouchEvents each read connection once into a local and build a typed
 * key/value command that sendCommand delivers. close runs only on its first call: it disconnects
 * the session, clears connection and closes taskRunner.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class AirPlayServer implements Closeable {

    /**
     * Session settings; only its device width and height are read here, once, in the constructor.
     */
    public final StreamConfig config;

    public final DeviceIdentity touchSender;

    public final DeviceIdentity keySender;

    public final ActionModeCallback2 hidMap;

    public final StateHolder audioSink;

    public final StateHolder videoSink;

    public final StatusListener stateListener;

    public final Function0 timeSource;

    public final Function1 eventSource;

    public final Function0 idleState;

    public final Function0 activeState;

    public final SocketFactory socketFactory;

    /**
     * Set once by close; startServer refuses to run after it is set.
     */
    public final AtomicBoolean closed;

    public final AtomicBoolean started;

    /**
     * Holds the server socket added by startServer and runs the accept task; close() closes it
     * last.
     */
    public final CloseableGroup taskRunner;

    public final AtomicInteger sequence;

    public final BufferPool bufferPool;

    /**
     * Its state holds the timeSource reading of the last accepted key-frame request and is
     * compared under the throttle's own monitor.
     */
    public final Deadline keyFrameThrottle;

    /**
     * Low 16 bits of the configured device width; a value of 0 here or in the height makes
     * sendTouchEvents drop all points.
     */
    public final int screenWidth;

    public final int screenHeight;

    /**
     * These flags make the touch-drop and key-frame warnings log at most once for the server's
     * life.
     */
    public final AtomicBoolean touchWarned;

    public final AtomicBoolean keyWarned;

    /**
     * Both fields are volatile so close, startServer and the senders on other threads see the
     * latest socket and session without locking.
     */
    public volatile LocalServer serverSocket;

    public volatile CarPlaySession connection;

    /**
     * Bit 4096 of idleStateArg selects a new SocketProvider bound to selfAddress; otherwise
     * ncmStack becomes the socket factory. idleState and activeState always get the fixed
     * NanoTimeClock and ElapsedRealtimeSupplier instances (nanoseconds and milliseconds), not constructor arguments.
     */
    public AirPlayServer(InetAddress selfAddress, StreamConfig config, DeviceIdentity touchSender, DeviceIdentity keySender, ActionModeCallback2 hidMap, StateHolder videoSink, StateHolder audioSink, StatusListener stateListener, Function0 timeSource, Function1 eventSource, UsbNcmStack ncmStack, int idleStateArg) {
        NanoTimeClock nanoTimeClock = NanoTimeClock.INSTANCE;
        Function0 activeState = ElapsedRealtimeSupplier.instance;
        SocketFactory ncmStack2 = (idleStateArg & 4096) != 0 ? new SocketProvider(selfAddress) : ncmStack;
        this.config = config;
        this.touchSender = touchSender;
        this.keySender = keySender;
        this.hidMap = hidMap;
        this.audioSink = audioSink;
        this.videoSink = videoSink;
        this.stateListener = stateListener;
        this.timeSource = timeSource;
        this.eventSource = eventSource;
        this.idleState = nanoTimeClock;
        this.activeState = activeState;
        this.socketFactory = ncmStack2;
        this.closed = new AtomicBoolean(false);
        this.started = new AtomicBoolean(false);
        this.taskRunner = new CloseableGroup();
        this.sequence = new AtomicInteger();
        this.bufferPool = new BufferPool(1);
        this.keyFrameThrottle = new Deadline(1);
        // Masking keeps only the low 16 bits, e.g. a width of 66336 (65536 + 800) gives 800.
        this.screenWidth = (int)(this.config.device.width & 65535L);
        this.screenHeight = (int)(this.config.device.height & 65535L);
        this.touchWarned = new AtomicBoolean(false);
        this.keyWarned = new AtomicBoolean(false);
    }

    @Override
    public final void close() {
        // compareAndSet lets only the first caller run the teardown; later or concurrent calls do
        // nothing.
        if (this.closed.compareAndSet(false, true)) {
            // The session is read into a local once so a concurrent change of connection cannot
            // slip in between the null check and the disconnect call.
            CarPlaySession current = this.connection;
            if (current != null) {
                current.disconnect("server closed", true);
            }

            // Cleared before taskRunner closes so the senders find no session and return early.
            this.connection = (CarPlaySession)null;
            this.taskRunner.close();
        }
    }

    /**
     * Sends a forceKeyFrame command with empty params only while the session's event channel is
     * open, and accepts at most one request per 1000 timeSource units; reason only appears in the
     * log.
     */
    public final void requestKeyFrame(String reason) {
        CarPlaySession current = this.connection;
        if (current != null && current.eventChannelOpen) {
            Deadline throttle = this.keyFrameThrottle;
            // The time is read outside the lock, while the check-and-set is done under the
            // throttle's monitor so two threads cannot both pass within one window. Example: with
            // 5000 stored, a call at 5600 returns silently and a call at 6000 goes through and
            // stores 6000.
            long nowMillis = ((Number)this.timeSource.invoke()).longValue();
            synchronized (throttle) {
                long last = throttle.state;
                // -4611686018427387904L marks that no key frame was requested yet
                if (last != -4611686018427387904L && nowMillis - last < 1000L) {
                    return;
                }
                throttle.state = nowMillis;
            }

            TextMessage type = new TextMessage("forceKeyFrame");
            Pair typePair = new Pair("type", type);
            HidDevice params = new HidDevice(CollectionsKt.emptyList());
            Pair[] pairs = new Pair[]{typePair, new Pair("params", params)};
            if (current.sendCommand(new HidDevice(kotlin.collections.ArraysKt.asList(pairs)))) {
                Log4.info("CarPlayNative: keyframe requested (" + reason + ")");
                return;
            }

            // When sendCommand reports failure, the throttle is reset instead of keeping this
            // request's time.
            this.keyFrameThrottle.reset();
            return;
        }

        // Without an open event channel the request is dropped; the warning is logged only the
        // first time.
        if (this.keyWarned.compareAndSet(false, true)) {
            KeyLogUtils.logInfo("CarPlayNative: keyframe not requested (", reason, "), the event channel is not ready");
        }
    }

    /**
     * Sends a raw HID report under uuid, written as lowercase hex without leading zeros (255
     * becomes "ff"). Returns false without a session, otherwise sendCommand's result.
     */
    public final boolean sendHidReport(long uuid, byte[] report) {
        CarPlaySession current = this.connection;
        if (current != null) {
            Pair typePair = new Pair("type", new TextMessage("hidSendReport"));
            String uuidHex = Long.toHexString(uuid);
            return current.sendCommand(new HidDevice(kotlin.collections.ArraysKt.asList(new Pair[]{typePair, new Pair("uuid", new TextMessage(uuidHex)), new Pair("hidReport", new ByteData(report))})));
        } else {
            return false;
        }
    }

    /**
     * Scales touch points from a sourceWidth x sourceHeight surface to the configured screen and
     * packs up to two of them into one 12-byte HID report sent with a fixed uuid.
     */
    public final boolean sendTouchEvents(ArrayList<TouchPoint> events, int sourceWidth, int sourceHeight) {
        int width = this.screenWidth;
        int height = this.screenHeight;
        Iterable points;
        // Any non-positive size on either side empties the point list, yet a report holding only
        // slot numbers is still sent. Scaling example: a source 1920 wide, a screen 800 wide and x
        // 960 give 960 * 800 / 1920 = 400 before the clamp against the width.
        if (sourceWidth > 0 && sourceHeight > 0 && width > 0 && height > 0) {
            ArrayList<TouchPoint> scaled = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(events, 10));
            int size = events.size();
            for (int i = 0; i < size; i++) {
                TouchPoint point = events.get(i);
                // NaN coordinates are sent as 0
                double x = Double.isNaN(point.x) ? 0.0 : HeadUnitUtils2.clampNonNegative(point.x * (double)width / (double)sourceWidth, (double)width);
                double y = Double.isNaN(point.y) ? 0.0 : HeadUnitUtils2.clampNonNegative(point.y * (double)height / (double)sourceHeight, (double)height);
                scaled.add(new TouchPoint(point.id, x, y, point.down));
            }
            points = scaled;
        } else {
            points = CollectionsKt.emptyList();
        }

        CarPlaySession current = this.connection;
        boolean sent;
        if (current != null) {
            byte[] report = new byte[12];

            // Two 6-byte slots: byte 0 is the slot number, byte 1 is 1 when down, and bytes 2-3
            // and 4-5 hold x and y as little-endian 16-bit values. Only points with id 0 or 1 are
            // encoded, the first match per id wins, and a slot with no point keeps zeros after its
            // number.
            for (int slot = 0; slot < 2; ++slot) {
                int offset = slot * 6;
                report[offset] = (byte)slot;
                Iterator iterator = points.iterator();

                TouchPoint match;
                while (true) {
                    if (iterator.hasNext()) {
                        Object candidate = iterator.next();
                        if (((TouchPoint)candidate).id != slot) {
                            continue;
                        }

                        match = (TouchPoint)candidate;
                        break;
                    }

                    match = (TouchPoint)null;
                    break;
                }

                if (match != null) {
                    report[offset + 1] = (byte)(match.down ? 1 : 0);
                    // Low byte first: if clampToUint16 yields 400 (0x0190), the bytes are 0x90
                    // then 0x01.
                    int value = HeadunitUtils.clampToUint16(match.x);
                    report[offset + 2] = (byte)value;
                    report[offset + 3] = (byte)(value >>> 8);
                    value = HeadunitUtils.clampToUint16(match.y);
                    report[offset + 4] = (byte)value;
                    report[offset + 5] = (byte)(value >>> 8);
                }
            }

            Pair typePair = new Pair("type", new TextMessage("hidSendReport"));
            String uuidHex = Long.toHexString(707406378L);
            List list = kotlin.collections.ArraysKt.asList(new Pair[]{typePair, new Pair("uuid", new TextMessage(uuidHex)), new Pair("hidReport", new ByteData(report))});
            sent = current.sendCommand(new HidDevice(list));
        } else {
            sent = false;
        }

        // A missing session and a failed send both count as dropped; the warning fires once per
        // server.
        if (!sent && this.touchWarned.compareAndSet(false, true)) {
            Log4.warn("CarPlayNative: touch dropped, the event channel is not ready");
        }

        return sent;
    }

    /**
     * Binds the listening socket once and returns its local port; throws through ErrorThrower when
     * the server is closed or a socket already exists.
     */
    public final int startServer() throws IOException {
        if (!this.closed.get() && this.serverSocket == null) {
            CloseableGroup group = this.taskRunner;
            LocalServer server;
            try {
                // If the fallback to port 0 also fails, that IOException leaves startServer with
                // no socket stored.
                server = this.socketFactory.createServerSocket(7000, 2);
            } catch (IOException e) {
                // port 7000 is taken, fall back to any free port
                server = this.socketFactory.createServerSocket(0, 2);
            }

            group.add(server);
            this.serverSocket = server;
            // serverSocket is set before the accept task starts, so a second startServer call
            // fails even while the task is starting.
            this.taskRunner.launch("carplay-airplay-accept", new ConditionSupplier(8, this, server)::invoke);
            return server.getLocalPort();
        } else {
            ErrorThrower.throwIllegalState("AirPlayServer is single use");
            return 0;
        }
    }
}

/*
 * Sends each encoded frame handed to onFrame as RTP packets over a UDP socket owned by a
 * SocketBinder, between start() and stop(). Every frame gets a 90 kHz timestamp offset by the SSRC
 * and a burst size derived from its length and the gap since the previous frame, then goes to the
 * RtpPacketizer, whose true result marks a keyframe as sent. The keyframe listener is invoked to
 * ask the encoder for a keyframe, and the socket is rebound after failed sends. Counters on this
 * class and on the packetizer are logged and reset about every 10 seconds, together with a socket
 * description from the TextSource when it has changed.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

/**
 * Pushes the projection as RTP over UDP to one fixed host, pacing large frames and
 * asking the encoder for keyframes when none has been sent for a while.
 */
public final class RtpPushSender implements DataReceiver {

    /**
     * Owns the socket; start(), stop() and rebinding all go through it, and its own monitor guards
     * its closed flag and socket.
     */
    public final SocketBinder network;
    /**
     * Returns nanoseconds as a Number; every timing field in this class is derived from it.
     */
    public final MonotonicClock clock;
    /**
     * How long, measured from the last keyframe actually sent, before a keyframe is
     * requested again. 0 disables the requests.
     */
    public final long refreshIntervalMs;
    public final Function1 pacingPolicy;
    /**
     * Started in start(), stopped in stop(), and read for the socket descriptions that get logged.
     */
    public final TextSource socketMonitor;
    public final Function1 sendTask;

    /**
     * Called when the next frame should be a keyframe: before the first keyframe has
     * been seen, and when none has been sent for refreshIntervalMs.
     */
    public DeferredAction3 keyframeListener;
    public final VideoSourceType streamType = VideoSourceType.RTP_PUSH;

    /**
     * Random per sender, and also the value the RTP timestamps start from.
     */
    public final int ssrc;
    /**
     * Receives every frame; its counters are read and zeroed by the stats block at the end of
     * onFrame.
     */
    public final RtpPacketizer packetizer;
    /**
     * Failure counts by exception class name over the sender's whole life; the first hit of a name
     * is the one that gets logged.
     */
    public final HashMap failureCounts = new HashMap();
    /**
     * The same counts, but only since the last stats line; cleared once they are listed.
     */
    public final HashMap pendingFailureCounts = new HashMap();
    /**
     * Set by start() and cleared by stop(); onFrame drops frames while it is false.
     */
    public volatile boolean running;
    /**
     * Latches true once, after which onFrame no longer inspects frames for keyframes.
     */
    public boolean keyframeSeen;
    /**
     * -1 until the first frame, whose time becomes the zero point for RTP timestamps.
     */
    public long firstTimestampNanos = -1L;
    /**
     * Set in start() and whenever packetize returns true; the refresh interval is counted from
     * here.
     */
    public long lastKeyframeSentNanos;
    /**
     * Compared with lastKeyframeSentNanos to tell whether the last request is still unanswered.
     */
    public long lastKeyframeRequestNanos;
    public int refreshesAsked;
    public String lastSocketInfo;
    public long statsStartNanos;
    /**
     * Set when a frame's send throws; makes checkNetworkBinding rebind even while bound, and is
     * passed on to rebind.
     */
    public boolean sendFailed;
    /**
     * Time of the last rebind attempt, in milliseconds, for the 5 s throttle.
     */
    public long lastNetworkCheckMs;
    /**
     * Network name from the last bind, compared so that only changes are logged.
     */
    public String boundNetwork = "";

    /** Payload bytes per RTP packet when counting how many packets a frame needs. */
    private static final int MAX_RTP_PAYLOAD = 1388;
    // Frames of more than this many packets are paced; the interval they are spread
    // over is at most PACE_FLOOR_MS.
    private static final int PACE_BELOW_PACKETS = 8;
    private static final long PACE_FLOOR_MS = 20;
    /** Packets per burst before a pause, 0 when the frame is not paced. */
    public int paceBurst;
    /**
     * Zeroed before each frame is packetized.
     */
    public int packetsInFrame;
    /**
     * -1 until a frame has arrived, so the first frame has no gap and is paced over PACE_FLOOR_MS.
     */
    public long lastFrameNanos = -1L;
    public int pacingPauses;
    /**
     * Largest gap between frames in the current stats window.
     */
    public long largestGapMs;

    /**
     * The SSRC and two further random values for the packetizer all come from the same Random, so
     * a seeded Random gives repeatable identifiers.
     */
    public RtpPushSender(SocketBinder network, Random random, long refreshIntervalMs, DisplayDiagnostics socketMonitor, DispatchLambda sendTask) {
        this.network = network;
        this.clock = MonotonicClock.INSTANCE;
        this.refreshIntervalMs = refreshIntervalMs;
        this.pacingPolicy = SleepFunction3.INSTANCE;
        this.socketMonitor = socketMonitor;
        this.sendTask = sendTask;
        this.ssrc = random.nextInt();
        this.packetizer = new RtpPacketizer(new PacedSendFunction(this), random.nextInt(), random.nextInt());
        packetizer.callback = new BranchedFunction(this, 5);
    }

    @Override
    public VideoSourceType getType() {
        return streamType;
    }

    @Override
    public void setKeyframeListener(DeferredAction3 listener) {
        keyframeListener = listener;
    }

    @Override
    public void onFrame(int offset, int length, byte[] data) {
        // Empty frames and frames arriving outside start()/stop() are ignored without touching any
        // state.
        if (!running || length <= 0) {
            return;
        }

        try {
            long nowNanos = ((Number) clock.invoke()).longValue();
            // Runs before anything is sent, so a frame can go out on a freshly rebound socket.
            checkNetworkBinding(nowNanos);
            if (firstTimestampNanos < 0) firstTimestampNanos = nowNanos;
            // 90 ticks per millisecond gives the 90 kHz RTP video clock; for example 2.5 s after
            // the first frame adds 225000 to the SSRC start value. The cast to int wraps, as
            // 32-bit RTP timestamps do.
            int timestamp = (int) (ssrc + (nowNanos - firstTimestampNanos) * 90L / 1_000_000L);

            if (!keyframeSeen) {
                // Until a keyframe has gone out, a frame without one may trigger a request.
                if (!NalUnitScanner.containsKeyFrame(data, offset, length, false)) {
                    // When the frame has no keyframe and extractNalUnits returns null, the latch
                    // is set and the listener invoked with the request time recorded, so this
                    // request happens at most once; when units are returned nothing happens and
                    // the next frame is checked again.
                    byte[][] allNals = ResultFactory.extractNalUnits(offset, length, data);
                    if (allNals == null) {
                        keyframeSeen = true;
                        lastKeyframeRequestNanos = ((Number) clock.invoke()).longValue();
                        DeferredAction3 listener = keyframeListener;
                        if (listener != null) listener.invoke();
                    }
                } else {
                    // A keyframe in the frame ends the checks without a request.
                    keyframeSeen = true;
                }
            }

            // Null for the first frame after construction.
            Long gapMs = lastFrameNanos < 0L ? null : (nowNanos - lastFrameNanos) / 1_000_000L;
            lastFrameNanos = nowNanos;
            if (gapMs != null && gapMs > largestGapMs) largestGapMs = gapMs;
            // Whole 1388-byte payloads plus one: 20000 bytes gives 14 + 1 = 15 packets, and a
            // length that is an exact multiple still gets the extra one.
            int framePackets = length / MAX_RTP_PAYLOAD + 1;
            int frameBurst = 0;
            if (framePackets > PACE_BELOW_PACKETS) {
                // Spread the frame over half the gap since the previous one (at most
                // PACE_FLOOR_MS), in bursts of at least 4 packets.
                long intervalMs = PACE_FLOOR_MS;
                if (gapMs != null) intervalMs = Math.min(PACE_FLOOR_MS, gapMs / 2);
                if (intervalMs >= 1) {
                    // Ceiling of packets per millisecond: 145 packets after a 40 ms gap gives
                    // min(20, 20) = 20 ms and ceil(145 / 20) = 8 per burst; 15 packets after 33 ms
                    // gives 16 ms and 1, raised to 4. A gap under 2 ms makes the interval 0 and
                    // leaves the frame unpaced.
                    frameBurst = Math.max(4, (int) ((framePackets + intervalMs - 1) / intervalMs));
                }
            }
            // Set before packetize, so the frame is sent with its own values and not the previous
            // frame's.
            paceBurst = frameBurst;
            packetsInFrame = 0;
            // A true result is taken as a keyframe having been sent, which restarts the refresh
            // interval.
            if (packetizer.packetize(offset, data, length, timestamp)) {
                lastKeyframeSentNanos = nowNanos;
            }
            // Runs after the send, so a keyframe in this very frame already counts.
            maybeRequestKeyframe(nowNanos);
        } catch (Exception e) {
            // Any exception ends this frame's send; the flag makes checkNetworkBinding rebind once
            // 5 s have passed since its last attempt.
            sendFailed = true;
            recordSendFailure(e);
        }

        HashMap pendingFailures = pendingFailureCounts;
        RtpPacketizer pk = packetizer;
        long now = ((Number) clock.invoke()).longValue();
        String statsLine;
        // The stats line is written at most once per 10 s window, measured from start() or the
        // previous line, and only while frames arrive; it runs even when the send above threw.
        if (now - statsStartNanos < 10_000_000_000L) {
            statsLine = null;
        } else {
            StringBuilder sb = new StringBuilder("RTP push sent ").append(pk.packetsSent).append(" packets, ").append(pk.bytesSent).append(" bytes, ");
            sb.append(pk.keyframesSent).append(" keyframes in ").append((now - statsStartNanos) / 1_000_000L).append("ms, ");
            sb.append(pk.keyframesSelfContained).append(" keyframes carried their own SPS and PPS, ").append(refreshesAsked).append(" refreshes asked, ");
            sb.append(pacingPauses).append(" pacing pauses, largest gap ").append(largestGapMs).append("ms, ");
            sb.append(pk.parameterSetsHeld).append(" config units held");
            if (!pendingFailures.isEmpty()) {
                sb.append(", send failures ");
                Set failureKeySet = pendingFailures.keySet();
                // Lists this window's failure names; the map is cleared right after, so each
                // window reports only its own.
                sb.append(ListUtils.join(ListUtils.toList(failureKeySet), " ", new DispatchLambda(this, 28), 30));
                pendingFailures.clear();
            }
            statsLine = sb.toString();
            // The packetizer's counters are zeroed here as well, so every figure in the line
            // covers the same window.
            pk.packetsSent = 0L;
            pk.bytesSent = 0L;
            pk.keyframesSent = 0;
            pk.keyframesSelfContained = 0;
            pk.parameterSetsHeld = 0;
            refreshesAsked = 0;
            pacingPauses = 0;
            largestGapMs = 0L;
            statsStartNanos = now;
        }
        if (statsLine != null) {
            Log4.i("SecondScreen: ".concat(statsLine));
            // Logged only when the socket description differs from the last one.
            String udpSocketsLine = describeUdpSockets();
            if (udpSocketsLine != null) Log4.i("SecondScreen: ".concat(udpSocketsLine));
        }
    }

    @Override
    public void start() throws SocketException, UnknownHostException {
        SocketBinder binder = network;
        String boundTo;
        // Clears the closed flag and binds under the binder's monitor, the same lock stop() takes
        // to close the socket.
        synchronized (binder) {
            binder.closed = false;
            boundTo = binder.bindTo(binder.currentNetwork());
        }
        // If bindTo throws, the exception leaves start() before this line, so the sender stays
        // stopped and frames are ignored.
        running = true;
        long nowNanos = ((Number) clock.invoke()).longValue();
        // Every baseline starts now, so the first rebind check and the first refresh request come
        // at least 5 s and refreshIntervalMs after start.
        statsStartNanos = nowNanos;
        lastNetworkCheckMs = nowNanos / 1_000_000L;
        boundNetwork = boundTo;
        sendFailed = false;
        lastKeyframeSentNanos = nowNanos;
        lastKeyframeRequestNanos = nowNanos;
        Log4.i("SecondScreen: RTP push to " + network.host + " open (network=" + boundTo + ", refresh=" + refreshIntervalMs + "ms)");
        // A failing socket probe is logged but does not fail start().
        try {
            socketMonitor.start();
            String sockets = describeUdpSockets();
            if (sockets != null) Log4.i("SecondScreen: ".concat(sockets));
        } catch (Exception e) {
            Log4.warn("SecondScreen: RTP push sender probe failed (" + e.getClass().getSimpleName() + "): " + e.getMessage());
        }
    }

    @Override
    public void stop() {
        // Repeated stop() calls do nothing after the first.
        if (!running) return;
        running = false;
        // Each teardown step swallows its own exception, so the socket is still closed when the
        // monitor fails to stop.
        try { socketMonitor.stop(); } catch (Exception ignore) {}
        try {
            SocketBinder binder = network;
            synchronized (binder) {
                binder.closed = true;
                DatagramSocket socket = binder.socket;
                if (socket != null) socket.close();
                binder.socket = null;
            }
        } catch (Exception ignore) {}
        Log4.i("SecondScreen: RTP push stopped");
    }

    /**
     * Rebinds the socket, at most every 5s, when a send has failed or the socket is not bound.
     */
    public void checkNetworkBinding(long nowNanos) {
        long nowMs = nowNanos / 1_000_000L;
        // Throttled: after an attempt at 10000 ms nothing is tried before 15000 ms. The time is
        // stored only when a rebind is attempted, so a healthy socket is re-checked on every frame
        // once 5 s have passed.
        if (nowMs - lastNetworkCheckMs < 5000L) return;
        if (!sendFailed && network.bound) return;
        lastNetworkCheckMs = nowMs;
        try {
            String network = this.network.rebind(sendFailed);
            // Cleared only when rebind returns normally; a throwing rebind leaves the flag set, so
            // the next attempt 5 s later rebinds again.
            sendFailed = false;
            if (!java.util.Objects.equals(network, boundNetwork)) {
                boundNetwork = network;
                Log4.i("SecondScreen: RTP push bound again (network=" + network + ")");
            }
        } catch (Exception e) {
            recordSendFailure(e);
        }
    }

    /**
     * Both maps are keyed by simple class name, so different exceptions of one class share a
     * count.
     */
    public void recordSendFailure(Exception e) {
        String name = e.getClass().getSimpleName();
        HashMap failures = failureCounts;
        Integer existing = (Integer) failures.get(name);
        int count = (existing != null ? existing : 0) + 1;
        failures.put(name, count);
        HashMap pending = pendingFailureCounts;
        Integer pendingExisting = (Integer) pending.get(name);
        pending.put(name, (pendingExisting != null ? pendingExisting : 0) + 1);
        // Only the first failure of each class name in the sender's lifetime is logged here; later
        // ones show up only as counts in the stats line.
        if (count == 1) {
            KeyLogUtils.logWarningException(e, StringConcat.concatStrings("SecondScreen: RTP push send failed (", name, "): "));
        }
    }

    /**
     * Asks for a keyframe when none has been sent for refreshIntervalMs.
     */
    public void maybeRequestKeyframe(long nowNanos) {
        long interval = refreshIntervalMs;
        long nowMs = nowNanos / 1_000_000L;
        long sentMs = lastKeyframeSentNanos / 1_000_000L;
        long askedMs = lastKeyframeRequestNanos / 1_000_000L;
        // A zero or negative interval disables requests; otherwise nothing happens until interval
        // ms have passed since the last keyframe was sent.
        if (interval <= 0 || nowMs - sentMs < interval) return;
        // A request not yet answered by a sent keyframe waits 2s longer before the next one.
        boolean floored = sentMs < askedMs;
        // With a 3000 ms interval, a keyframe sent at 0 ms and a request at 1000 ms, a frame at
        // 4000 ms waits because 3000 < 5000, and one at 6000 ms asks again. Once a keyframe goes
        // out after the request, only the plain interval applies.
        if (nowMs - askedMs < (floored ? 2000L + interval : interval)) return;
        lastKeyframeRequestNanos = nowNanos;
        refreshesAsked++;
        // Short intervals ask often, so only intervals of 5 s or more log each request.
        if (interval >= 5000L) {
            Log4.i("SecondScreen: RTP push asking for a keyframe, none sent for " + (nowNanos - lastKeyframeSentNanos) / 1_000_000L + "ms");
        }
        DeferredAction3 listener = keyframeListener;
        if (listener != null) listener.invoke();
    }

    /**
     * Describes the UDP sockets, or returns null when unchanged since the last call.
     */
    public String describeUdpSockets() {
        String dump;
        try {
            dump = socketMonitor.readText();
            if (dump != null) dump = "RTP push UDP sockets: ".concat(dump);
        } catch (Exception e) {
            // A read failure is turned into a description too, so a lasting failure is logged only
            // once until its text changes.
            dump = "RTP push UDP sockets not readable (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ")";
        }
        if (dump == null || dump.equals(lastSocketInfo)) return null;
        lastSocketInfo = dump;
        return dump;
    }
}

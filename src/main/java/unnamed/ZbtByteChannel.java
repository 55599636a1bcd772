/*
 * Moves framed bytes between this process and a peer over one input and one output stream.
 * readFrame reads a 16-byte header through readFully, checks the 0xFFFF marker, takes the id and
 * body length, reads the body and hands both to dispatch. send and writeChunks write whole frames
 * while holding writeLock. Every read-side failure goes through fail, which keeps the first reason
 * and sets closed, and after that readFrame returns ENDED without touching the stream. Kept data
 * bodies pile up in queue and unreadBytes, and readFrame stops the channel once more than 1 << 18
 * bytes are counted there.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

/**
 * Reads 16-byte-header frames off the daemon's input stream and writes frames to its output
 * stream. Data frames (id 0x0105) are optionally stashed for a stream consumer and handed to
 * the callback; every other frame goes to the frame handler.
 */
public final class ZbtByteChannel implements Closeable {

    // Every sender writes through writeLock, so each frame goes out in one piece.
    public final InputStream input;
    public final OutputStream output;
    public final kotlin.jvm.functions.Function2 onFrame;
    public final Function1 callback;
    public final Transport transport; // kept so close() can tear the connection down
    public final boolean keepData;

    /**
     * Holds data-frame bodies in arrival order. dispatch adds to it only when keepData is true and
     * the body is non-empty.
     */
    public final kotlin.collections.ArrayDeque queue = new kotlin.collections.ArrayDeque();
    /**
     * close only reports how many bytes this buffer holds; nothing in this class sends them.
     */
    public final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    public final Object writeLock = new Object();

    public final ModalOutputStream modalOutput = new ModalOutputStream(this, 3);
    public final ChannelStream channelStream = new ChannelStream(this, 4);

    public ZbtByteChannel(InputStream input, OutputStream output,
                          kotlin.jvm.functions.Function2 onFrame,
                          Function1 callback, Transport transport, boolean keepData) {
        this.input = input;
        this.output = output;
        this.onFrame = onFrame;
        this.callback = callback;
        this.transport = transport;
        this.keepData = keepData;
    }

    static {
        new ZbtChannelFactory(26);
    }

    /** Split a frame body into 960-byte data frames and write them in one locked run. */
    public static void writeChunks(ZbtByteChannel self, byte[] body) throws IOException {
        // Example: a 2000-byte body goes out as slices 0–960, 960–1920 and 1920–2000, each wrapped
        // as a 0x0105 frame. An empty body skips the loop and only flushes.
        int offset = 0;
        int total = body.length;
        final int MAX = 960;
        // The lock is held across the whole loop, so a frame from send can't land between two
        // chunks of one body. The single flush comes after the last chunk.
        synchronized (self.writeLock) {
            while (offset < total) {
                int len = Math.min(MAX, total - offset);
                int start = offset;
                byte[] slice = ByteArrays.copyRange(start, start + len, body);
                byte[] combined = HeadUnitUtils3.buildZbtPacket(0x0105, slice);
                self.output.write(combined);
                offset += len;
            }
            self.output.flush();
        }
    }

    public volatile boolean closed;
    public volatile String closeReason;
    public volatile String peerName;
    /**
     * Counts stashed bytes. Only dispatch adds to it here, and readFrame checks it against 1 <<
     * 18.
     */
    public volatile int unreadBytes;
    public int sequence;


    public String getCloseReason() {
        return closeReason;
    }


    public void fail(String reason) {
        // The first reason wins, so a later failure or close never overwrites the root cause.
        if (closeReason == null) closeReason = reason;
        closed = true;
    }

    /** Forward one frame; data frames go to the callback (and the stash when asked to). */
    public void dispatch(int id, byte[] body) {
        // Data frames return early, so onFrame never sees id 0x0105. Empty data bodies are not
        // stashed but still reach the callback.
        if (id == 0x0105) {
            if (body.length != 0 && keepData) {
                queue.addLast(body);
                unreadBytes += body.length;
            }
            callback.invoke(body);
            return;
        }
        if (id == 0x0102) {
            // Field 4 of this frame carries the peer's name; an empty one is ignored.
            ParsedMessage fields = HeadUnitUtils.parseFields(body);
            // If parsing yields nothing, peerName stays as it was and the frame is still forwarded
            // below.
            if (fields != null) {
                String name = fields.readStringEntry(4);
                if (name != null && name.length() > 0) {
                    peerName = name;
                }
            }
        }
        // Every frame except 0x0105 ends here, 0x0102 included, after any name update.
        onFrame.invoke(id, body);
    }


    public void send(int id, byte[] body) throws IOException {
        // The packet is built and logged outside the lock, so only the write and flush are
        // serialised against other senders.
        byte[] data = HeadUnitUtils3.buildZbtPacket(id, body);
        Log4.info("ZbtByteChannel: [TX] id=0x" + Integer.toHexString(id) + " " + HeadUnitUtils.describeMessage(id, body));
        synchronized (writeLock) {
            output.write(data);
            output.flush();
        }
    }

    /**
     * Fills {@code into}. Once the first bytes have arrived, the rest must follow within 10 s
     * (kept in {@code timeout}); until then {@code boundElapsed} is the deadline.
     */
    public FillState readFully(byte[] into, long boundElapsed, Function0 before, MultiRoleAdapter
                                                                                                      timeout) throws IOException {
        // timeout.delegate stays null until the first bytes arrive. readFrame passes the same
        // holder to the header read and the body read, so one 10 s window covers the whole frame
        // from its first byte.
        int offset = 0;
        while (offset < into.length) {
            boolean keepGoing = (Boolean) before.invoke();
            Long deadline = (Long) timeout.delegate;
            // If the caller's check says stop: with no bytes yet (no deadline) the result is
            // EXPIRED; once bytes have arrived it is DESYNC, because part of a frame is consumed.
            if (!keepGoing) {
                if (deadline == null) {
                    return FillState.EXPIRED;
                }
                Log4.warn("ZbtByteChannel: stopped with " + offset + " of " + into.length + " bytes in hand");
                return FillState.DESYNC;
            }
            // Before any byte arrives, boundElapsed is the only limit. Afterwards only the 10 s
            // deadline applies.
            if (deadline == null && SystemClock.elapsedRealtime() >= boundElapsed) {
                return FillState.EXPIRED;
            }
            if (deadline != null && SystemClock.elapsedRealtime() >= deadline) {
                Log4.warn("ZbtByteChannel: gave up with " + offset + " of " + into.length
                        + " bytes \u2014 the peer stopped mid-frame");
                return FillState.DESYNC;
            }
            int n;
            try {
                n = input.read(into, offset, into.length - offset);
            } catch (
                    SocketTimeoutException e) {
                // A socket timeout with nothing received yet means a quiet link, reported as
                // QUIET. Mid-frame, the loop retries and rechecks the deadline instead.
                if (timeout.delegate == null) return FillState.QUIET;
                continue;
            }

            // read returns a negative count at end of stream. readFrame catches the EOFException
            // as the peer closing.
            if (n < 0) {
                throw new EOFException("stream ended with " + offset + " of " + into.length + " bytes read");
            }

            if (timeout.delegate == null && n > 0) {
                long startedAt = SystemClock.elapsedRealtime();
                // Example: first bytes at elapsed time 5000 give a deadline of 15000. The clamp
                // stops the sum from overflowing near Long.MAX_VALUE.
                timeout.delegate = (java.lang.Long) (startedAt > (Long.MAX_VALUE - 10000L) ? Long.MAX_VALUE : (startedAt + 10000L));
            }
            int written = n;
            offset += written;
        }
        return FillState.FILLED;
    }

    /** Frame read, with a deadline. {@code boundElapsed} is {@link android.os.SystemClock#elapsedRealtime} time. */
    public StopReason2 readFrame(long boundElapsed, Function0 before) {


        // After fail or close, nothing more is read.
        if (closed) return StopReason2.ENDED;
        try {
            byte[] header = new byte[16];
            MultiRoleAdapter overall = new MultiRoleAdapter(20);
            switch (readFully(header, boundElapsed, before, overall)) {
                case EXPIRED:
                    return StopReason2.EXPIRED;
                case QUIET:
                    return StopReason2.QUIET;
                case DESYNC:
                    Log4.warn("ZbtByteChannel: [RX] a header never arrived in full — frame sync lost");
                    fail("a frame header never arrived in full");
                    return StopReason2.ENDED;
                default:
                    break;
            }
            // Header layout read here: big-endian ints at offset 0 (marker 0xFFFF), 8 (id) and 12
            // (body length). Bytes 4–7 are not examined.
            boolean magicOk = HeadUnitUtils3.readIntBigEndian(0, header) == 0xFFFF;
            if (!magicOk) {
                String hdrHex = kotlin.collections.ArraysKt.joinToString(header, " ", "", "", -1, "...", new JoinTransform(18));
                Log4.error("ZbtByteChannel: [RX] bad magic 0x" + Integer.toHexString(HeadUnitUtils3.readIntBigEndian(0, header)) + " — expected 0x" + Integer.toHexString(0xFFFF) + ". Header: " + hdrHex);
                fail("bad frame magic 0x" + Integer.toHexString(HeadUnitUtils3.readIntBigEndian(0, header)) + " — either the layout is wrong or frame sync was lost");
                return StopReason2.ENDED;
            }
            int id = HeadUnitUtils3.readIntBigEndian(8, header);
            int length;
            if (HeadUnitUtils3.readIntBigEndian(0, header) == 0xFFFF) {
                int l = HeadUnitUtils3.readIntBigEndian(12, header);
                length = l < 0 ? -1 : l;
            } else {
                length = -1;
            }
            // Accepts body lengths from 0 to 1048576. A zero length skips the body read and
            // dispatches an empty array.
            if (length < 0 || length > (1 << 20)) {
                String hdrHex = kotlin.collections.ArraysKt.joinToString(header, " ", "", "", -1, "...", new JoinTransform(18));
                Log4.error("ZbtByteChannel: [RX] refused a declared body of " + length + " bytes — frame sync lost. Header: " + hdrHex);
                fail("a frame declared a body of " + length + " bytes — frame sync lost");
                return StopReason2.ENDED;
            }
            byte[] body = new byte[length];
            // Any result other than FILLED ends the channel, including QUIET and EXPIRED, because
            // the header is already consumed and resuming would misalign the stream.
            if (length > 0 && readFully(body, boundElapsed, before, overall) != FillState.FILLED) {
                Log4.warn("ZbtByteChannel: [RX] a body of " + length + " bytes never arrived in full");
                fail("a frame body of " + length + " bytes never arrived in full");
                return StopReason2.ENDED;
            }
            dispatch(id, body);

            // If nothing reads the stash it would grow without bound: stop instead.
            if (unreadBytes > (1 << 18)) {
                Log4.error("ZbtByteChannel: " + unreadBytes + " bytes of RFCOMM data are unread — nothing is consuming the stream. Stopping rather than dropping bytes.");
                fail(unreadBytes + " bytes of RFCOMM data went unread");
                return StopReason2.ENDED;
            }
            return StopReason2.FRAME;
        } catch (EOFException e) {
            Log4.info("ZbtByteChannel: the daemon closed the connection");
            fail("the daemon closed the connection");
            return StopReason2.ENDED;
        } catch (Exception e) {
            Log4.warn("ZbtByteChannel: read failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            fail("read failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return StopReason2.ENDED;
        }
    }

    @Override
    public void close() {

        // A reason already recorded by fail is kept.
        if (closeReason == null) closeReason = "closed locally";
        closed = true;
        try {
            // Errors from tearing the transport down are swallowed, so close always finishes and
            // logs any buffered bytes.
            transport.close();
        } catch (Exception ignored) {
        }
        if (pending.size() > 0) {
            Log4.warn("ZbtByteChannel: closed with " + pending.size() + " unsent bytes buffered — they are dropped");
        }
    }
}

/*
 * Presents one TCP stream relayed over a usbmux session as a blocking byte store. write splits
 * data into sequenced segments and sends them through session, incoming segments land in buffers
 * for read, and close and fail end the stream. State shared with session is guarded by
 * session.lock, and its waitForSignal parks readers until close, fail or another notifyAll wakes
 * them. lock serializes whole writes.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

/** A blocking socket-like view over one relayed device TCP stream. */
public final class UsbmuxSocketStream implements BlobStore {
    /**
     * IP protocol number for TCP, passed to every sendPacket call.
     */
    private static final int PROTOCOL_TCP = 6;

    /**
     * Sum of the lengths in buffers, adjusted by read when it takes or splits a segment.
     */
    public int pendingBytes;
    /**
     * Read here but never set in this class; until it is true, write refuses and close sends no
     * FIN.
     */
    public boolean open;
    public boolean remoteClosed;
    /**
     * First error passed to fail. read throws it once buffered data runs out, and write throws it
     * immediately.
     */
    public StreamException error;
    public boolean closed;
    public final UsbmuxClient session;
    public final UsbmuxStream stream;
    public final Object lock;
    /**
     * Received segments in arrival order; read returns at most one per call.
     */
    public final ArrayDeque<byte[]> buffers;

    public UsbmuxSocketStream(UsbmuxClient session, UsbmuxStream stream) {
        this.session = session;
        this.stream = stream;
        lock = new Object();
        buffers = new ArrayDeque<>();
    }

    @Override
    public final void write(byte[] bytes) {
        try {
            // An empty write returns before any state check, so it succeeds even on a closed
            // stream.
            if (bytes.length == 0) {
                return;
            }
            // lock is held across both building and sending, so segments of concurrent writes
            // cannot interleave and go out in sequence order; session.lock is released before
            // sending.
            synchronized (lock) {
                ArrayList<byte[]> packets;
                synchronized (session.lock) {
                    session.checkOpen();
                    StreamException error = this.error;
                    if (error != null) {
                        throw error;
                    }
                    if (!open || remoteClosed || closed) {
                        throw new StreamException("usbmux connection is not open", null, 0);
                    }
                    // Split into segments of at most 16 KiB, each sent with the ACK flag (16).
                    packets = new ArrayList<>((bytes.length + 16383) / 16384);
                    int end;
                    for (int start = 0; start < bytes.length; start = end) {
                        int size = Math.min(16384, bytes.length - start);
                        end = start + size;
                        packets.add(stream.buildSegment(16, Arrays.copyOfRange(bytes, start, end)));
                        stream.sequence += size;
                    }
                }
                for (byte[] packet : packets) {
                    session.sendPacket(PROTOCOL_TCP, null, packet);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void close() {
        byte[] closePacket;
        synchronized (session.lock) {
            // Repeated closes, and closes after fail, return here without a second FIN.
            if (closed) {
                return;
            }
            closed = true;
            session.connectionsByPort.remove(Integer.valueOf(stream.port));
            // Wakes readers blocked in read so they see closed and return.
            session.lock.notifyAll();
            // A FIN goes out only if the stream opened, the session is live and no FIN was sent
            // before.
            if (open && !session.closed && !stream.closeSent) {
                stream.closeSent = true;
                // FIN + ACK
                closePacket = stream.buildSegment(17, UsbmuxStream.EMPTY_PAYLOAD);
            } else {
                closePacket = null;
            }
        }

        if (closePacket != null) {
            try {
                session.sendPacket(PROTOCOL_TCP, null, closePacket);
            } catch (Exception e) {
                if (!(e instanceof StreamException)) {
                    throw sneakyThrow(e);
                }
                // A failed FIN send is ignored; the stream is already closed locally.
            }
        }
    }

    /** Records the first terminal error and closes the socket. */
    public final void fail(StreamException error) {
        synchronized (session.lock) {
            // Keeps the first error. A null error still closes the stream, and read then reports
            // that as an orderly EOF.
            if (error != null && this.error == null) {
                this.error = error;
            }
            // Unlike close, fail leaves the port entry in place and sends no FIN.
            remoteClosed = true;
            closed = true;
            session.lock.notifyAll();
        }
    }

    /**
     * Reads the next TCP segment or waits until the monotonic deadline expires.
     *
     * A timeout returns null. Orderly EOF returns an empty array. Session failure throws.
     */
    @Override
    public final byte[] read(int maxBytes, long timeoutMs) {
        try {
            // A non-positive maxBytes or timeoutMs goes to Requirements.fail instead of reading.
            if (maxBytes > 0 && timeoutMs > 0L) {
                // The deadline uses session.clock, and each wake recomputes the remaining wait, so
                // spurious or unrelated signals do not extend it.
                long deadline = ((Number) session.clock.invoke()).longValue() + timeoutMs;
                synchronized (session.lock) {
                    while (buffers.isEmpty() && !remoteClosed && !closed && !session.closed) {
                        long remaining = deadline - ((Number) session.clock.invoke()).longValue();
                        if (remaining <= 0L) {
                            return null;
                        }
                        session.waitForSignal(remaining);
                    }

                    // Segments queued before close or fail are still returned; the error or EOF
                    // appears only once buffers is empty.
                    if (buffers.isEmpty()) {
                        StreamException error = this.error;
                        if (error != null) {
                            throw error;
                        }
                        return new byte[0]; // orderly socket close
                    }

                    byte[] first = buffers.removeFirst();
                    pendingBytes -= first.length;
                    // A segment longer than maxBytes is split. Example: with 3000 bytes and
                    // maxBytes 1024, read returns the first 1024 and pushes the remaining 1976 to
                    // the front, so pendingBytes drops by 1024 net.
                    if (first.length <= maxBytes) {
                        return first;
                    }

                    byte[] remainder = Arrays.copyOfRange(first, maxBytes, first.length);
                    buffers.addFirst(remainder);
                    pendingBytes += remainder.length;
                    return Arrays.copyOf(first, maxBytes);
                }
            }
            Requirements.fail("Failed requirement.");
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable, checked or not, propagates undeclared; the
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}

/*
 * Runs usbmux framing and a small TCP-like stream layer over a BulkTransport. handshake sends the
 * version packet and blocks until handleFrame sees the matching reply. After that, openConnection
 * picks a free local port, registers a UsbmuxSocketStream, sends a SYN and waits for the SYN+ACK.
 * handleFrame parses incoming segments, updates each stream's sequence and acknowledgement, queues
 * payload, and collects the ACKs to send in the caller's list. Shared state sits behind lock,
 * whose waiters are woken by notifyAll from close or fail; writeLock orders the transport writes.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class UsbmuxClient implements Closeable {
    public final BulkTransport transport;
    /**
     * Used for deadlines. The remaining time goes straight to Object.wait, so readings are treated
     * as milliseconds.
     */
    public final Function0 clock;
    public final Object lock;
    public final Object writeLock;
    public final kotlin.Lazy bufferPool;
    public final HashMap connectionsByPort;
    public int acknowledgement;
    /**
     * Client-level counter stamped into every built packet. It advances after each successful
     * write and is kept to 16 bits.
     */
    public int sequence;
    /**
     * Next source port to try; it cycles through 1 to 65535 and wraps back to 1.
     */
    public int nextSourcePort;
    public boolean versionAccepted;
    public boolean closed;
    /**
     * Counts TCP frames that arrive before the version reply; handleFrame tolerates up to 32.
     */
    public int versionFrames;
    /**
     * Set by fail; checkOpen rethrows it in preference to the generic closed error.
     */
    public StreamException failure;

    public UsbmuxClient(BulkTransport transport, Function0 clock) {
        this.transport = transport;
        this.clock = clock;
        this.lock = new Object();
        this.writeLock = new Object();
        this.bufferPool = kotlin.LazyKt.lazy(java.util.ArrayDeque::new);
        this.connectionsByPort = new HashMap();
        this.nextSourcePort = 1;
    }

    public static void handshake(UsbmuxClient usbMuxClient) throws StreamException {
        long longValue;
        synchronized (usbMuxClient.lock) {
            usbMuxClient.checkOpen();
        }
        // The 20-byte version request holds big-endian 0, 20 and 2 at offsets 0, 4 and 8: the same
        // length and version that handleFrame expects in the reply.
        byte[] receiveStream = new byte[20];
        ProjectionUtils.writeIntBE(0, 0, receiveStream);
        ProjectionUtils.writeIntBE(4, 20, receiveStream);
        ProjectionUtils.writeIntBE(8, 2, receiveStream);

        // Sent as a raw packet, so it goes out unchanged and does not advance sequence.
        usbMuxClient.sendPacket(0, receiveStream, new byte[0]);
        longValue = ((Number) usbMuxClient.clock.invoke()).longValue() + 10000L;
        synchronized (usbMuxClient.lock) {
            // Each wake re-runs checkOpen and recomputes the remaining time. Close or fail end the
            // loop by exception, a spurious wakeup only shortens the wait, and the deadline ends
            // it with the timeout error.
            while (!usbMuxClient.versionAccepted) {
                usbMuxClient.checkOpen();
                long longValue3 = longValue - ((Number) usbMuxClient.clock.invoke()).longValue();
                if (longValue3 <= 0) {
                    throw new StreamException("usbmux version reply not received");
                } else {
                    usbMuxClient.waitForSignal(longValue3);
                }
            }
        }
        AppLog.i("CarPlayNative: usbmux version accepted");
        usbMuxClient.sendPacket(2, null, new byte[]{7});
    }

    @Override
    public final void close() {
        Iterable connections;
        // Only the first close acts; later calls return at once. Streams are taken out of the map
        // under lock but failed after the lock is released, with a null cause.
        synchronized (this.lock) {
            if (this.closed) {
                return;
            }
            this.closed = true;
            this.lock.notifyAll();
            Collection collection = this.connectionsByPort.values();
            connections = CollectionsKt.toList(collection);
            this.connectionsByPort.clear();
        }
        for (UsbmuxSocketStream usbStream : (Iterable<UsbmuxSocketStream>) connections) {
            usbStream.fail(null);
        }
    }

    public final void checkOpen() {
        // A stored failure takes precedence over the plain closed error, so every waiter woken by
        // fail sees the original cause.
        StreamException exc = this.failure;
        if (exc != null) {
            throw sneakyThrow(exc);
        } else if (this.closed) {
            throw sneakyThrow(new StreamException("usbmux host is closed", null, 0));
        }
    }

    public final UsbmuxSocketStream openConnection(int port, long timeout) {
        // Ports outside 1 to 65535, or a timeout that is not positive, fall through to
        // Requirements.fail.
        if (1 <= port && port < 65536 && timeout > 0) {
            UsbmuxStream usbMuxStream;
            UsbmuxSocketStream socketStream;
            synchronized (this.lock) {
                this.checkOpen();
                int attempts = 0;
                do {
                    // Limited to 65535 tries, so a full table ends in an error instead of looping
                    // forever. Example: with nextSourcePort at 65535 and that port free, 65535 is
                    // used and the counter wraps to 1.
                    if (attempts >= 65535) {
                        throw sneakyThrow(new StreamException("usbmux has no free source port", null, 0));
                    }
                    int sourcePort = this.nextSourcePort;
                    this.nextSourcePort = sourcePort == 65535 ? 1 : sourcePort + 1;
                    if (!this.connectionsByPort.containsKey(sourcePort)) {
                        usbMuxStream = new UsbmuxStream(sourcePort, port);
                        socketStream = new UsbmuxSocketStream(this, usbMuxStream);
                        // Registered before the SYN goes out, so handleFrame can find the stream
                        // when the SYN+ACK arrives.
                        this.connectionsByPort.put(sourcePort, socketStream);
                        break;
                    }
                    ++attempts;
                } while (true);
            }

            try {
                byte[] segment;
                synchronized (this.lock) {
                    // flag 2 = SYN
                    segment = usbMuxStream.buildSegment(2, UsbmuxStream.EMPTY_PAYLOAD);
                }
                // Called outside lock because sendPacket takes writeLock and then lock. Calling it
                // while holding lock would reverse that order against a concurrent sender and
                // could deadlock.
                this.sendPacket(6, null, segment);
                long longValue = ((Number) this.clock.invoke()).longValue() + timeout;
                synchronized (this.lock) {
                    // Waits until the connected flag is set. A stream error, an ended stream, a
                    // closed client or the passed deadline each end the wait with an exception.
                    while (!socketStream.open) {
                        this.checkOpen();
                        StreamException error = socketStream.error;
                        if (error != null) {
                            throw sneakyThrow(error);
                        }
                        if (socketStream.remoteClosed) {
                            throw sneakyThrow(new StreamException("usbmux connection to port " + port + " closed", null, 0));
                        }
                        long remaining = longValue - ((Number) this.clock.invoke()).longValue();
                        if (remaining <= 0L) {
                            throw sneakyThrow(new StreamException("usbmux connection to port " + port + " timed out"));
                        }
                        this.waitForSignal(remaining);
                    }
                }
                return socketStream;
            } catch (Exception e) {
                // Any failure, a timeout included, closes the half-open stream before the
                // exception is rethrown.
                socketStream.close();
                throw e;
            }
        }
        Requirements.fail("Failed requirement.");
        return null;
    }

    public final void fail(StreamException streamException) {
        Iterable collection;
        synchronized (this.lock) {
            if (this.closed) {
                return;
            }
            // The first failure wins. It is kept so that later checkOpen calls throw it, and each
            // stream is failed with the same cause outside lock.
            this.failure = streamException;
            this.closed = true;
            this.lock.notifyAll();
            Collection collection2 = this.connectionsByPort.values();
            collection = CollectionsKt.toList(collection2);
            this.connectionsByPort.clear();
        }
        AppLog.r("CarPlayNative: usbmux ended (" + streamException.getMessage() + ")");
        for (UsbmuxSocketStream usbMuxSocketStream : (Iterable<UsbmuxSocketStream>) collection) {
            usbMuxSocketStream.fail(streamException);
        }
    }

    public final void handleFrame(UsbmuxFrame frame, ArrayList list) {
        int protocol = frame.protocol;
        // Before the version reply, only that exact frame is accepted and TCP frames are
        // tolerated. Example: frames 1 to 32 pass silently, while the 33rd, or any frame with
        // another protocol, throws.
        if (!this.versionAccepted) {
            if (protocol == 0 && frame.length == 20 && frame.version == 2) {
                this.versionAccepted = true;
                return;
            }
            // Up to 32 TCP frames arriving before the version reply are ignored.
            if (protocol != 6 || ++this.versionFrames > 32) {
                throw sneakyThrow(new UsbmuxProtocolException("unexpected frame before the version reply (protocol " + protocol + ")"));
            }
        } else if (protocol == 6) {
            byte[] packet = (byte[]) frame.payload;
            if (packet.length < 20) {
                throw sneakyThrow(new UsbmuxProtocolException("USBMUX TCP frame is shorter than its header"));
            }
            // TCP data offset: the high nibble of byte 12, counted in 32-bit words. Example: 0x50
            // gives 5 * 4 = 20 bytes.
            int headerLength = (packet[12] >>> 4 & 15) * 4;
            if (headerLength < 20 || headerLength > packet.length) {
                throw sneakyThrow(new UsbmuxProtocolException("Invalid USBMUX TCP header length"));
            }
            ProjectionUtils.readShortBE(0, packet);
            // The destination port of the segment is this side's source port, and so the
            // connectionsByPort key. Segments for unknown ports are dropped.
            int port = ProjectionUtils.readShortBE(2, packet);
            int remoteSequence = ProjectionUtils.readIntBE(4, packet);
            byte flags = packet[13];
            byte[] data = java.util.Arrays.copyOfRange(packet, headerLength, packet.length);
            UsbmuxSocketStream usbMuxSocketStream = (UsbmuxSocketStream) this.connectionsByPort.get(port);
            if (usbMuxSocketStream != null) {
                UsbmuxStream stream = usbMuxSocketStream.stream;
                ArrayList replies = new ArrayList(2);
                byte[] empty = UsbmuxStream.EMPTY_PAYLOAD;
                SegmentResult result;
                if ((flags & 2) != 0 && (flags & 0x10) != 0) {
                    // SYN+ACK: acknowledge and mark the connection established
                    stream.sequence++;
                    stream.acknowledgement = remoteSequence + 1;
                    replies.add(stream.buildSegment(16, empty));
                    boolean finished = stream.finished;
                    boolean connected = stream.connected = !finished;
                    result = new SegmentResult(null, replies, connected, false, finished);
                } else if ((flags & 4) != 0) {
                    // RST
                    stream.finished = true;
                    result = new SegmentResult(null, replies, false, true, true);
                } else {
                    // Payload on a finished stream is discarded without an ACK. Otherwise
                    // acknowledgement grows by the payload length and one ACK is queued.
                    if (data.length == 0 || stream.finished) {
                        data = null;
                    } else {
                        stream.acknowledgement += data.length;
                        replies.add(stream.buildSegment(16, empty));
                    }
                    // FIN
                    if ((flags & 1) != 0 && !stream.finished) {
                        // FIN also uses up one number. Example: 100 bytes plus FIN advance
                        // acknowledgement by 101 and queue two ACKs.
                        stream.acknowledgement++;
                        replies.add(stream.buildSegment(16, empty));
                        stream.finished = true;
                    }
                    result = new SegmentResult(data, replies, stream.connected, false, stream.finished);
                }
                for (Object reply : result.replies) {
                    // Replies are only collected here, paired with their stream; sending them is
                    // left to the caller.
                    list.add(new Pair(usbMuxSocketStream, (byte[]) reply));
                }
                byte[] received = result.payload;
                if (received != null) {
                    if (!usbMuxSocketStream.closed) {
                        // At most 8 MiB may wait in the receive queue.
                        if (usbMuxSocketStream.pendingBytes + received.length > 8388608) {
                            // Overflow drops the whole connection: the error is set, the queue is
                            // emptied and the stream is unmapped. Example: 8388508 bytes pending
                            // plus a 200-byte segment exceeds 8388608.
                            usbMuxSocketStream.error = new StreamException("usbmux receive queue for port " + stream.port + " is full");
                            usbMuxSocketStream.remoteClosed = true;
                            usbMuxSocketStream.buffers.clear();
                            usbMuxSocketStream.pendingBytes = 0;
                            this.connectionsByPort.remove(Integer.valueOf(port));
                        } else {
                            usbMuxSocketStream.buffers.addLast(received);
                            usbMuxSocketStream.pendingBytes += received.length;
                        }
                    }
                }
                if (result.connected) {
                    usbMuxSocketStream.open = true;
                }
                if (result.reset) {
                    // A reset unmaps the stream and returns early, so the finished check below is
                    // skipped.
                    this.connectionsByPort.remove(Integer.valueOf(port));
                    usbMuxSocketStream.error = new StreamException("usbmux connection reset by the iPhone", null, 0);
                    usbMuxSocketStream.remoteClosed = true;
                    return;
                }
                if (result.finished) {
                    usbMuxSocketStream.remoteClosed = true;
                }
            }
        }
    }

    public final void waitForSignal(long j) {
        // The caller must hold lock, since Object.wait needs its monitor. An interrupt is set
        // again on the thread and reported as a StreamException.
        try {
            this.lock.wait(j);
        } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
            throw sneakyThrow(new StreamException("interrupted while waiting for usbmux", interruptedException, 0));
        }
    }

    public final void sendPacket(int packetType, byte[] rawPacket, byte[] payload) {
        // writeLock spans reading sequence, writing and incrementing, so built packets leave in
        // sequence order and no two share a number.
        synchronized (this.writeLock) {
            int currentSequence;
            int currentAcknowledgement;
            synchronized (this.lock) {
                this.checkOpen();
                currentSequence = this.sequence;
                currentAcknowledgement = this.acknowledgement;
            }
            BulkTransport transport = this.transport;
            try {
                if (rawPacket != null) {
                    transport.write(rawPacket);
                } else {
                    transport.write(ProjectionUtils.buildPacket(packetType, payload, currentSequence, currentAcknowledgement));
                }
            } catch (Throwable thrown) {
                if (thrown instanceof StreamException) {
                    // A StreamException from the transport fails the whole client before it is
                    // rethrown.
                    this.fail((StreamException) thrown);
                }
                throw sneakyThrow(thrown);
            }
            if (rawPacket == null) {
                synchronized (this.lock) {
                    // Wraps at 16 bits: 65535 + 1 & 65535 gives 0.
                    this.sequence = this.sequence + 1 & 65535;
                }
            }
            return;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

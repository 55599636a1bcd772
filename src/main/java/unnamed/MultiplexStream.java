/*
 * Carries one channel of a multiplexed connection: incoming packets are queued by enqueue and
 * taken, blocking, by read, while sendText and close write framed packets to the shared
 * AdbProtocolConnection stream with this channel id and sequence. Readers wait on the
 * pendingFrames monitor and writers on this object's monitor; markClosed sets closed and wakes
 * both, so blocked calls end with an IOException. sendText blocks until writeReady is true and
 * then clears it; nothing in this class sets it, so each send needs it set true and this object
 * notified from outside.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each stream lets one packet be sent at a time on its socket.
 */
public final class MultiplexStream implements Closeable {
    public final AdbProtocolConnection output;
    public final int channelId;
    /**
     * Stamped into every packet as it is; nothing in this class changes it.
     */
    public int sequence;

    public final ConcurrentLinkedQueue pendingFrames = new ConcurrentLinkedQueue();
    public final AtomicBoolean writeReady = new AtomicBoolean(false);
    public boolean closed = false;

    /**
     * Notifies under the queue monitor so that a reader blocked in read() wakes up.
     */
    public void enqueue(byte[] packet) {
        synchronized (this.pendingFrames) {
            this.pendingFrames.add(packet);
            this.pendingFrames.notifyAll();
        }
    }

    public MultiplexStream(AdbProtocolConnection output, int channelId) {
        this.output = output;
        this.channelId = channelId;
    }

    /**
     * Returns the oldest packet and blocks while the queue is empty. Once closed it throws
     * IOException even if packets are still queued, because closed is checked before polling. An
     * InterruptedException from wait is rethrown unchecked.
     */
    public byte[] read() {
        try {
            synchronized (this.pendingFrames) {
                byte[] msg = null;
                while (true) {
                    if (this.closed) {
                        break;
                    }
                    // When we get woke up, check the condition again since we could still be closed.
                    msg = (byte[]) this.pendingFrames.poll();
                    if (msg != null) {
                        break;
                    }
                    this.pendingFrames.wait();
                }
                if (msg != null) {
                    return msg;
                }
                if (this.closed) {
                    throw new IOException("Stream closed");
                }
            }
            return new byte[0];
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void sendText(String payload) throws IOException, InterruptedException {
        byte[] payloadBytes = payload.getBytes(PacketBuilder.CHARSET);

        synchronized (this) {
            // compareAndSet takes the permission atomically, so of several waiting senders only
            // one goes ahead for each true value.
            while (!this.closed && !this.writeReady.compareAndSet(true, false)) {
                wait();
            }
            // We may have been woken up by close
            if (this.closed) {
                throw new IOException("Stream closed");
            }
        }
        // The write runs after the monitor is released.
        this.output.output.write(PacketBuilder.buildPacket(1163154007, payloadBytes, this.channelId, this.sequence));
        this.output.output.flush();
    }

    @Override
    public void close() {
        try {
            // We keep this lock so we can prevent sending messages after sending close.
            synchronized (this) {

                // A second close() does nothing.
                if (!this.closed) {
                    markClosed();
                    // Closed is set and waiters are woken before the close packet is written; a
                    // failed write propagates unchecked but the stream stays closed.
                    this.output.output.write(PacketBuilder.buildPacket(1163086915, null, this.channelId, this.sequence));
                    this.output.output.flush();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Marks the stream closed without writing a packet; close() calls it before writing its own.
     */
    public void markClosed() {
        this.closed = true;
        synchronized (this) {
            notifyAll();
        }
        synchronized (this.pendingFrames) {
            this.pendingFrames.notifyAll();
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

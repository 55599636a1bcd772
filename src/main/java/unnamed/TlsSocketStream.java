/*
 * TLS over a BlobStore (the lockdown or a carkit service stream of usbmux): an SSLEngine whose
 * records travel through the stream. handshake drives the engine until it is done, within a time
 * limit read from clock; then write encrypts and read decrypts, keeping the BlobStore contract
 * (null on timeout, an empty array on orderly end). close sends close_notify when it can and
 * closes the stream under it.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

public final class TlsSocketStream implements BlobStore {
    /** startTls enables those of the first two that the engine supports. */
    public static final String[] SUPPORTED_PROTOCOLS = {"TLSv1.2", "TLSv1.3"};

    public final BlobStore transport;
    public final SSLEngine engine;
    public final Function0 clock;
    public final Object readLock = new Object();
    public final Object writeLock = new Object();
    /** Received bytes not yet unwrapped, kept ready for reading. */
    public ByteBuffer netIn;
    /** Decrypted bytes not yet read, kept ready for reading. */
    public ByteBuffer appIn;
    public volatile boolean closed;

    public TlsSocketStream(BlobStore transport, SSLEngine engine, Function0 clock) {
        this.transport = transport;
        this.engine = engine;
        this.clock = clock;
        this.netIn = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        this.netIn.flip();
        this.appIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
        this.appIn.flip();
    }

    /** Runs the engine's handshake over the stream; throws TlsException past timeout ms. */
    public static void handshake(TlsSocketStream connection, long timeout) throws IOException {
        long deadline = connection.now() + timeout;
        connection.engine.beginHandshake();
        while (true) {
            SSLEngineResult.HandshakeStatus status = connection.engine.getHandshakeStatus();
            if (status == SSLEngineResult.HandshakeStatus.FINISHED || status == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
                return;
            }
            if (status == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                connection.runTasks();
            } else if (status == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                connection.wrap(ByteBuffer.allocate(0));
            } else {
                synchronized (connection.readLock) {
                    SSLEngineResult.Status result = connection.unwrap();
                    if (result == SSLEngineResult.Status.CLOSED) {
                        throw new TlsException("TLS peer closed during the handshake");
                    }
                    if (result == SSLEngineResult.Status.BUFFER_UNDERFLOW && connection.receive(deadline) != 1) {
                        throw new TlsException("TLS handshake did not finish in time");
                    }
                }
            }
        }
    }

    public final long now() {
        return ((Number) this.clock.invoke()).longValue();
    }

    public final void runTasks() {
        Runnable task;
        while ((task = this.engine.getDelegatedTask()) != null) {
            task.run();
        }
    }

    /** Encrypts all of source into records and writes each to the stream. */
    public final void wrap(ByteBuffer source) throws IOException {
        synchronized (this.writeLock) {
            do {
                ByteBuffer out = ByteBuffer.allocate(this.engine.getSession().getPacketBufferSize());
                SSLEngineResult result = this.engine.wrap(source, out);
                if (result.getStatus() == SSLEngineResult.Status.CLOSED && source.hasRemaining()) {
                    throw new TlsException("TLS connection closed");
                }
                out.flip();
                if (out.hasRemaining()) {
                    byte[] record = new byte[out.remaining()];
                    out.get(record);
                    this.transport.write(record);
                }
                if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                    runTasks();
                }
            } while (source.hasRemaining());
        }
    }

    /** One unwrap of the buffered bytes into appIn, growing it when the engine asks for room. */
    public final SSLEngineResult.Status unwrap() throws SSLException {
        while (true) {
            this.appIn.compact();
            SSLEngineResult result;
            try {
                result = this.engine.unwrap(this.netIn, this.appIn);
            } finally {
                this.appIn.flip();
            }
            if (result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
                ByteBuffer larger = ByteBuffer.allocate(this.appIn.remaining() + this.engine.getSession().getApplicationBufferSize());
                larger.put(this.appIn);
                larger.flip();
                this.appIn = larger;
                continue;
            }
            if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                runTasks();
            }
            return result.getStatus();
        }
    }

    /** Reads more from the stream into netIn: 1 when bytes came, 0 at the deadline, -1 at its end. */
    public final int receive(long deadline) throws IOException {
        long left = deadline - now();
        if (left <= 0) {
            return 0;
        }
        byte[] bytes = this.transport.read(this.engine.getSession().getPacketBufferSize(), left);
        if (bytes == null) {
            return 0;
        }
        if (bytes.length == 0) {
            return -1;
        }
        this.netIn.compact();
        if (this.netIn.remaining() < bytes.length) {
            ByteBuffer larger = ByteBuffer.allocate(this.netIn.position() + bytes.length);
            this.netIn.flip();
            larger.put(this.netIn);
            this.netIn = larger;
        }
        this.netIn.put(bytes);
        this.netIn.flip();
        return 1;
    }

    @Override
    public final void write(byte[] bytes) throws IOException {
        if (this.closed) {
            throw new TlsException("TLS stream closed");
        }
        wrap(ByteBuffer.wrap(bytes));
    }

    @Override
    public final byte[] read(int maxBytes, long timeoutMs) throws StreamException {
        synchronized (this.readLock) {
            long deadline = now() + timeoutMs;
            try {
                while (!this.appIn.hasRemaining()) {
                    SSLEngineResult.Status status = this.netIn.hasRemaining() ? unwrap() : SSLEngineResult.Status.BUFFER_UNDERFLOW;
                    if (status == SSLEngineResult.Status.CLOSED) {
                        return new byte[0];
                    }
                    if (this.engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                        wrap(ByteBuffer.allocate(0));
                    }
                    if (status == SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                        int got = receive(deadline);
                        if (got == 0) {
                            return null;
                        }
                        if (got < 0) {
                            this.engine.closeInbound();
                            return new byte[0];
                        }
                    }
                }
            } catch (StreamException e) {
                throw e;
            } catch (IOException e) {
                throw new TlsException("TLS read failed (" + e.getClass().getSimpleName() + ")", e, 1);
            }
            byte[] out = new byte[Math.min(maxBytes, this.appIn.remaining())];
            this.appIn.get(out);
            return out;
        }
    }

    @Override
    public final void close() throws IOException {
        if (this.closed) {
            return;
        }
        this.closed = true;
        try {
            this.engine.closeOutbound();
            wrap(ByteBuffer.allocate(0));
        } catch (IOException | RuntimeException ignored) {
            // The peer may be gone already; the stream below is closed either way.
        }
        this.transport.close();
    }
}

/*
 * Adapts four transports to one OutputStream; the mode fixed at construction decides how source is
 * cast and used. Modes 0 and 1 only append to a HandshakeStream buffer under a lock on that buffer
 * and send on flush. Mode 0 splits out length-prefixed frames and keeps any partial tail, while
 * mode 1 cuts frames with 4-byte headers and drains everything. Mode 2 writes straight to a
 * NearbySocket pipe once its output latch opens. Any other mode batches into a ZbtByteChannel
 * txBuffer and sends once 960 bytes collect or on flush.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ModalOutputStream extends OutputStream {
    /**
     * Selects the branch in every method; a source whose type doesn't match the mode fails with
     * ClassCastException on first use.
     */
    public final int mode;
    public final Object source;

    public ModalOutputStream(Object source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    private final void flushBlinkHandshake() throws IOException {
        List frames;
        HandshakeStream stream = (HandshakeStream) this.source;
        // Splitting happens inside the lock so concurrent writes cannot land between the snapshot
        // and the reset.
        synchronized (stream.buffer) {
            if (stream.closed) {
                throw new IOException("the BLINK handshake stream is closed");
            }
            byte[] data = stream.buffer.toByteArray();
            // The pair's first holds the complete frames and its second the count of bytes they
            // cover; for example, 10 buffered bytes with 7 consumed keep 3 bytes for later.
            ValuePair split = UiCompat.splitLengthPrefixed(data);
            frames = (List) split.first;
            int consumed = ((Number) split.second).intValue();
            stream.buffer.reset();
            // keep the incomplete tail for the next flush
            if (consumed < data.length) {
                stream.buffer.write(data, consumed, data.length - consumed);
            }
        }
        // Frames are sent after the lock is released, so writers are not held during sends. closed
        // is rechecked before each frame, and a close partway through ends the loop through
        // ThrowUtils.throwIo.
        for (byte[] frame : (List<byte[]>) frames) {
            if (((HandshakeStream) this.source).closed) {
                ThrowUtils.throwIo("the BLINK handshake stream is closed");
                break;
            }
            ((HandshakeStream) this.source).sink.invoke(frame);
        }
    }

    private final void flushEsp32Relay() throws IOException {
        byte[] bytes;
        HandshakeStream stream = (HandshakeStream) this.source;
        // Unlike the BLINK path, the whole buffer is taken and reset, so nothing carries over to
        // the next flush.
        synchronized (stream.buffer) {
            if (stream.closed) {
                throw new IOException("the ESP32 relay handshake stream is closed");
            }
            bytes = stream.buffer.toByteArray();
            stream.buffer.reset();
        }
        if (bytes.length == 0) {
            return;
        }
        int offset = 0;
        // each frame is a 4-byte header (big-endian payload length in the first two bytes) plus payload
        while (bytes.length - offset >= 4) {
            int payloadStart = offset + 4;
            byte[] header = ByteArrays.copyRange(offset, payloadStart, bytes);
            if (header.length < 4) {
                ThrowUtils.throwIllegalArgument(header.length, "WPP header needs 4 bytes, got ");
                return;
            }
            // For example, header bytes 0x01 0x02 give payload length 258, so the frame spans
            // offset to offset + 262; the sent frame includes its header.
            int payloadLength = ((header[0] & 255) << 8) | (header[1] & 255);
            int frameEnd = payloadStart + payloadLength;
            // A frame reaching past the end of the data stops framing, and the rest is handled
            // after the loop.
            if (frameEnd > bytes.length) {
                break;
            }
            byte[] frame = ByteArrays.copyRange(offset, frameEnd, bytes);
            // The sink returns a Boolean; false is turned into an error through
            // ThrowUtils.throwIo.
            if (!((Boolean) ((HandshakeStream) this.source).sink.invoke(frame)).booleanValue()) {
                ThrowUtils.throwIo("ESP32 relay RFCOMM write failed");
                return;
            }
            offset = frameEnd;
        }
        // Leftover bytes, either fewer than 4 or a truncated frame, go out as one unframed chunk
        // instead of being kept.
        if (offset < bytes.length) {
            if (!((Boolean) ((HandshakeStream) this.source).sink.invoke(ByteArrays.copyRange(offset, bytes.length, bytes))).booleanValue()) {
                ThrowUtils.throwIo("ESP32 relay RFCOMM write failed");
            }
        }
    }

    /**
     * Appends one byte for mode 1 under the buffer lock and refuses once the stream is closed;
     * nothing is sent until flush.
     */
    private final void writeEsp32Byte(int value) throws IOException {
        HandshakeStream stream = (HandshakeStream) this.source;
        synchronized (stream.buffer) {
            if (stream.closed) {
                throw new IOException("the ESP32 relay handshake stream is closed");
            }
            stream.buffer.write(value);
        }
    }

    /**
     * Same as writeEsp32Byte for a slice of buffer; the parameter order is offset, length, array.
     */
    private final void writeEsp32Bytes(int offset, int length, byte[] buffer) throws IOException {
        HandshakeStream stream = (HandshakeStream) this.source;
        synchronized (stream.buffer) {
            if (stream.closed) {
                throw new IOException("the ESP32 relay handshake stream is closed");
            }
            stream.buffer.write(buffer, offset, length);
        }
    }

    @Override
    public final void close() throws IOException {
        // Modes 0 and 1 both delegate to HandshakeStream.closeStream; mode 2 closes the
        // NearbySocket, and any other mode closes the ZbtByteChannel.
        int currentMode = this.mode;
        Object target = this.source;
        switch (currentMode) {
            case 0:
                ((HandshakeStream) target).closeStream();
                return;
            case 1:
                ((HandshakeStream) target).closeStream();
                return;
            case 2:
                ((NearbySocket) target).close();
                return;
            default:
                ((ZbtByteChannel) target).close();
                return;
        }
    }

    /**
     * Returns the socket's output pipe after waiting up to 8000 ms for outputLatch to reach zero.
     * closed is checked before and after the wait, a timeout goes to ThrowUtils.throwIo, and a
     * null stream raises SocketException. Every call repeats these checks and returns at once when
     * the latch is already open.
     */
    public OutputStream openNearbyOutput() throws SocketException {
        try {
            if (!((NearbySocket) this.source).closed) {
                if (((NearbySocket) this.source).outputLatch.getCount() > 0) {
                    Log4.debug("NearbySocket: Waiting for outputLatch...");
                }
                if (((NearbySocket) this.source).outputLatch.await(8000, TimeUnit.MILLISECONDS)) {
                    if (!((NearbySocket) this.source).closed) {
                        ParcelFileDescriptor.AutoCloseOutputStream autoCloseOutputStream = ((NearbySocket) this.source).outputStream;
                        if (autoCloseOutputStream != null) {
                            return autoCloseOutputStream;
                        }
                        throw new SocketException("Nearby output stream unavailable");
                    }
                    throw new SocketException("Nearby tunnel closed");
                }
                ThrowUtils.throwIo("Nearby stream tunnel incomplete: outbound payload never registered");
                return null;
            }
            throw new SocketException("Nearby tunnel closed");
        } catch (Throwable th) {
            // rethrow lets any Throwable, including the InterruptedException from await, escape
            // unchanged despite the SocketException-only throws clause.
            throw rethrow(th);
        }
    }

    @Override
    public final void flush() throws IOException {
        int currentMode = this.mode;
        switch (currentMode) {
            case 0:
                flushBlinkHandshake();
                return;
            case 1:
                flushEsp32Relay();
                return;
            case 2:
                Log4.verbose("NearbySocket: flush() called");
                if (!((NearbySocket) this.source).closed) {
                    // Flush never waits. While the latch is pending or the stream is null it does
                    // nothing, and only a closed socket throws.
                    if (((NearbySocket) this.source).outputLatch.getCount() == 0) {
                        OutputStream outputStream = ((NearbySocket) this.source).outputStream;
                        if (outputStream != null) {
                            outputStream.flush();
                            return;
                        }
                        return;
                    }
                    return;
                }
                throw new SocketException("Nearby tunnel closed");
            default:
                ZbtByteChannel zbtByteChannel = (ZbtByteChannel) this.source;
                // Under txLock the pending bytes are copied out and the buffer reset before
                // writeTxBuffer sends them; an empty buffer sends nothing.
                synchronized (zbtByteChannel.writeLock) {
                    if (zbtByteChannel.pending.size() != 0) {
                        byte[] byteArray = zbtByteChannel.pending.toByteArray();
                        zbtByteChannel.pending.reset();
                        ZbtByteChannel.writeChunks(zbtByteChannel, byteArray);
                    }
                }
                return;
        }
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        switch (this.mode) {
            case 0:
                HandshakeStream stream = (HandshakeStream) this.source;
                synchronized (stream.buffer) {
                    if (!stream.closed) {
                        stream.buffer.write(buffer, offset, length);
                    } else {
                        throw new IOException("the BLINK handshake stream is closed");
                    }
                }
                return;
            case 1:
                writeEsp32Bytes(offset, length, buffer);
                return;
            case 2:
                Log4.verbose("NearbySocket: writing " + length + " bytes to pipe");
                // Each array write is flushed at once, and openNearbyOutput runs twice, repeating
                // the closed and latch checks.
                openNearbyOutput().write(buffer, offset, length);
                openNearbyOutput().flush();
                return;
            default:
                ZbtByteChannel zbtByteChannel = (ZbtByteChannel) this.source;
                ByteArrayOutputStream byteArrayOutputStream = zbtByteChannel.pending;
                // Bytes batch until at least 960 are pending; for example, writes of 500 and then
                // 600 bytes send 1100 bytes together after the second.
                synchronized (zbtByteChannel.writeLock) {
                    byteArrayOutputStream.write(buffer, offset, length);
                    if (byteArrayOutputStream.size() >= 960) {
                        flush();
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public final void write(int value) throws IOException {
        switch (this.mode) {
            case 0:
                HandshakeStream stream = (HandshakeStream) this.source;
                synchronized (stream.buffer) {
                    if (!stream.closed) {
                        stream.buffer.write(value);
                    } else {
                        throw new IOException("the BLINK handshake stream is closed");
                    }
                }
                return;
            case 1:
                writeEsp32Byte(value);
                return;
            case 2:
                Log4.verbose("NearbySocket: writing 1 byte to pipe");
                // Unlike the array form, a single byte is written without a flush.
                openNearbyOutput().write(value);
                return;
            default:
                ByteArrayOutputStream byteArrayOutputStream = ((ZbtByteChannel) this.source).pending;
                synchronized (((ZbtByteChannel) this.source).writeLock) {
                    byteArrayOutputStream.write(value);
                    if (byteArrayOutputStream.size() >= 960) {
                        flush();
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        // Mode 2 calls the three-argument write directly; other modes go through
        // OutputStream.write(byte[]), which calls write(buffer, 0, buffer.length).
        switch (this.mode) {
            case 2:
                write(buffer, 0, buffer.length);
                return;
            default:
                super.write(buffer);
                return;
        }
    }

    /**
     * The cast to the inferred type T hides a checked exception from the compiler; the method
     * always throws and never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

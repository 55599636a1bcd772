/*
 * The phone-bound side of a native AA handshake carried by a bridge or relay (BLINK's
 * /dev/auto_serial bridge, the ESP32 relay): writes collect in buffer, and ModalOutputStream's
 * flush cuts them into frames and hands each to sink (a Function1 taking the frame; the ESP32
 * relay's answers whether the write went out). Once closed, writes and flushes fail.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import kotlin.jvm.functions.Function1;

public final class HandshakeStream {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public volatile boolean closed;
    public final Function1<byte[], Object> sink;
    /** The OutputStream over this stream: mode 0 for the BLINK bridge, 1 for the ESP32 relay. */
    public final ModalOutputStream output;

    public HandshakeStream(Function1<byte[], Object> sink, int mode) {
        this.sink = sink;
        this.output = new ModalOutputStream(this, mode);
    }

    /** Refuses further writes and drops what was not flushed. */
    public void closeStream() {
        synchronized (buffer) {
            closed = true;
            buffer.reset();
        }
    }
}

/*
 * Base of a phone link over an attached USB device in accessory mode: the UsbManager and device it
 * was made for, the lock that guards its connection, and the open Android connection. Subclasses
 * open the link (suspending, off the main thread), move bytes over it and close it. It is the
 * connection's StreamSource, whose callers know the same operations by other names (readMessage
 * the open, readInto the write, writeBytes the read), and the base gives the link as the input and
 * output streams that a session runs over.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public abstract class UsbAttachedState implements StreamSource, Closeable {
    public final UsbManager usbManager;
    public final UsbDevice device;
    /** Guards usbDeviceConnection and the subclass's link state. */
    public final Object lock = new Object();
    public UsbDeviceConnection usbDeviceConnection;

    protected UsbAttachedState(UsbManager usbManager, UsbDevice device) {
        this.usbManager = usbManager;
        this.device = device;
    }

    public abstract boolean isOpen();

    public abstract void close();

    /** Opens the link; suspends until it is open or has failed. */
    public abstract Object open(kotlin.coroutines.Continuation continuation);

    /** Writes the first length bytes of buffer within timeoutMs (0: no limit); the count written, or -1 once closed. */
    public abstract int write(int length, int timeoutMs, byte[] buffer);

    /** Reads up to length bytes into buffer (all of them when fill); the count, or -1 once closed. */
    public abstract int read(byte[] buffer, int length, int timeoutMs, boolean fill);

    public abstract int getPacketSize();

    public abstract ConnectionType getType();

    @Override
    public Object readMessage(kotlin.coroutines.Continuation continuation) {
        return open(continuation);
    }

    /** The write, as the GAL exchange (ConfigKeyCertSigner kind 0) and TLS frames (TransportCallbackAdapter kind 5) send. */
    @Override
    public int readInto(int length, int timeoutMs, byte[] buffer) {
        return write(length, timeoutMs, buffer);
    }

    /** The read, as ParameterizedCallback kind 0 reads. */
    @Override
    public int writeBytes(byte[] buffer, int length, int timeoutMs, boolean fill) {
        return read(buffer, length, timeoutMs, fill);
    }

    /**
     * The link as the byte stream that a session reads: a read waits for what comes (at least one
     * byte) and gives -1 once the link is closed; closing the stream closes the link.
     */
    public InputStream inputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                byte[] chunk = off == 0 ? b : new byte[len];
                int n = UsbAttachedState.this.read(chunk, len, 0, false);
                if (n > 0 && chunk != b) {
                    System.arraycopy(chunk, 0, b, off, n);
                }
                return n > 0 ? n : -1;
            }

            @Override
            public void close() {
                UsbAttachedState.this.close();
            }
        };
    }

    /** The link as the byte stream that a session writes; a write that fails is an IOException. */
    public OutputStream outputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (UsbAttachedState.this.write(len, 0, off == 0 ? b : Arrays.copyOfRange(b, off, off + len)) < 0) {
                    throw new IOException("USB write failed");
                }
            }
        };
    }
}

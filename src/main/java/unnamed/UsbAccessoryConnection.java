/*
 * Moves bytes over a USB accessory link through a UsbNative object; opening runs as a
 * SuspendTask (kind 3) on the io dispatcher. Reads go through a 16 KiB direct staging buffer: each
 * native read fills it, and later calls hand its bytes out in caller-sized pieces until it is
 * drained. Every native read and write is counted in activeCalls, and close() first clears open,
 * then waits for that count to drain before closing the native link and the Android USB connection
 * under lock.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.evtavan.openheadunit.connection.usb.UsbNative;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Accessory connection that reads and writes through the native USB link.
 */
public final class UsbAccessoryConnection extends UsbAttachedState {
    /**
     * Cleared by close() before the link is torn down, and by readLocked when a native read fails.
     */
    public volatile boolean open;
    public volatile boolean running;
    public UsbInterface usbInterface;
    public volatile UsbEndpoint inEndpoint;
    public UsbNative nativeLink;
    /** Bytes staged in readBuffer by the last native read, and how many were handed out. */
    public int bufferedLength;
    public int bufferOffset;
    public final ByteBuffer readBuffer = ByteBuffer.allocateDirect(16384);
    /** Native calls in flight; close() waits for them before tearing the link down. */
    public final AtomicInteger activeCalls = new AtomicInteger(0);
    public final ConnectionType type = ConnectionType.USB;

    public UsbAccessoryConnection(UsbManager manager, UsbDevice device) {
        super(manager, device);
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        synchronized (lock) {
            running = false;
            open = false;
        }
        // Wait up to 1.5s for native calls in flight to return before closing the link.
        long start = SystemClock.elapsedRealtime();
        // Polls every 50 ms and goes on anyway after 1.5 s or when interrupted.
        while (activeCalls.get() > 0 && SystemClock.elapsedRealtime() - start < 1500L) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                break;
            }
        }
        synchronized (lock) {
            try {
                UsbNative link = nativeLink;
                if (link != null) {
                    link.close();
                }
            } catch (Exception e) {
                Log4.error("LibusbAccessoryConnection: Error closing native: " + e.getMessage());
            }
            // Cleared even when closing threw, so later calls find no link and return -1.
            nativeLink = null;
            try {
                if (usbDeviceConnection != null && usbInterface != null) {
                    usbDeviceConnection.releaseInterface(usbInterface);
                }
            } catch (Exception e) {}

            try {
                UsbDeviceConnection connection = usbDeviceConnection;
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {}

            usbDeviceConnection = null;
            usbInterface = null;
            inEndpoint = null;
            // Staged bytes are dropped, so a reopened connection never hands out data from the old
            // session.
            bufferedLength = 0;
            bufferOffset = 0;
        }
    }

    @Override
    public Object open(kotlin.coroutines.Continuation continuation) {
        return kotlinx.coroutines.BuildersKt.withContext(kotlinx.coroutines.Dispatchers.getIO(), new SuspendTask(this, null, 3), continuation);
    }

    @Override
    public int write(int length, int timeoutMs, byte[] buffer) {
        // -1 means closed or no link; otherwise the native result is returned unchanged.
        if (!open) return -1;
        UsbNative link = this.nativeLink;
        if (link == null) return -1;
        activeCalls.incrementAndGet();
        try {
            // Re-check under the counted lease: a close that started after the first check
            // is waiting for this very call before it tears the context down.
            if (!open) return -1;
            return link.write(length, timeoutMs, buffer);
        } finally {
            activeCalls.decrementAndGet();
        }
    }

    @Override
    public int read(byte[] buffer, int length, int timeoutMs, boolean fill) {
        UsbNative link = open ? nativeLink : null;
        if (link == null) return -1;
        activeCalls.incrementAndGet();
        try {
            // Same re-check as write(): close() waits for activeCalls to drain.
            if (!open) return -1;
            return readLocked(link, buffer, length, timeoutMs, fill);
        } finally {
            activeCalls.decrementAndGet();
        }
    }

    /**
     * Copies into buffer starting at index 0. With fill false it returns after the first copy from
     * the staging buffer; with fill true it keeps reading until length bytes, the timeout or
     * close. For example, 512 bytes staged and a request for 100 with fill false returns 100 and
     * leaves bufferOffset at 100, so the next call starts copying at byte 100.
     */
    private int readLocked(UsbNative link, byte[] buffer, int length, int timeoutMs, boolean fill) {
        int total = 0;
        long start = SystemClock.elapsedRealtime();
        while (total < length && open) {
            if (bufferedLength > 0) {
                int avail = bufferedLength - bufferOffset;
                int toCopy = Math.min(length - total, avail);
                ((Buffer) readBuffer).position(bufferOffset);
                readBuffer.get(buffer, total, toCopy);
                bufferOffset += toCopy;
                total += toCopy;
                if (bufferOffset >= bufferedLength) {
                    bufferedLength = 0;
                    bufferOffset = 0;
                }
                if (total >= length || !fill) break;
            } else {
                if (!open) break;
                // Without a positive timeout each native read waits at most 1 s and the loop goes
                // on while open, so the call can block until length bytes have arrived.
                int chunkTimeout = 1000;
                if (timeoutMs > 0) {
                    long elapsed = SystemClock.elapsedRealtime() - start;
                    long remaining = timeoutMs - elapsed;
                    if (remaining <= 0) break;
                    // For example, timeoutMs 2500 with 1800 ms elapsed gives a 700 ms native read.
                    chunkTimeout = Math.min((int) remaining, 1000);
                }
                // Always read into the whole staging buffer, whatever the caller asked for.
                ((Buffer) readBuffer).clear();
                int result = link.read(readBuffer, chunkTimeout);
                // A negative native result marks the connection closed; bytes already copied are
                // still returned, and -1 only when there were none.
                if (result < 0) {
                    open = false;
                    return total > 0 ? total : -1;
                } else if (result == 0) {
                    if (timeoutMs > 0) {
                        long elapsed = SystemClock.elapsedRealtime() - start;
                        if (elapsed >= timeoutMs) break;
                    }
                } else {
                    bufferedLength = result;
                    bufferOffset = 0;
                }
            }
        }
        return total;
    }

    @Override
    public int getPacketSize() {
        UsbEndpoint endpoint = inEndpoint;
        // 0 when no input endpoint has been set.
        return endpoint != null ? endpoint.getMaxPacketSize() : 0;
    }

    @Override
    public ConnectionType getType() {
        return type;
    }
}

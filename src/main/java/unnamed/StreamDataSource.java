/*
 * The USB link to a CarPlay box: its claimed interface and the bulk IN and OUT endpoints on an
 * open device connection. The box session writes frames through it and the reader task polls it;
 * close releases the interface and the connection once.
 */
package unnamed;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

public final class StreamDataSource {
    public final UsbDeviceConnection connection;
    public final UsbInterface usbInterface;
    public final UsbEndpoint inEndpoint;
    public final UsbEndpoint outEndpoint;
    public volatile boolean closed;
    /** The box's network address (host:port) when it is reached over the network; null on USB alone. */
    public String address;

    /** Whether the box answers at the address: a TCP connect within 2 s; a refusal or timeout is a ProbeException. */
    public static boolean probe(StreamDataSource source, String address) throws ProbeException {
        if (address == null || address.lastIndexOf(':') < 0) {
            return false;
        }
        int colon = address.lastIndexOf(':');
        try (java.net.Socket socket = new java.net.Socket()) {
            socket.connect(new java.net.InetSocketAddress(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1))), 2000);
            return true;
        } catch (IOException | NumberFormatException e) {
            throw new ProbeException("CarPlay box at " + address + " did not answer", e);
        }
    }

    private final Object readLock = new Object();
    private UsbRequest request;

    public StreamDataSource(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
        this.connection = connection;
        this.usbInterface = usbInterface;
        this.inEndpoint = inEndpoint;
        this.outEndpoint = outEndpoint;
    }

    /**
     * Opens a box (vendor 0x1314): claims its first interface and takes that interface's bulk IN
     * and OUT endpoints; null when the device cannot be opened or has no bulk pair.
     */
    public static StreamDataSource open(UsbManager usbManager, UsbDevice device) {
        if (device.getInterfaceCount() == 0) return null;
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) return null;
        UsbInterface face = device.getInterface(0);
        UsbEndpoint in = null, out = null;
        for (int i = 0; i < face.getEndpointCount(); i++) {
            UsbEndpoint e = face.getEndpoint(i);
            if (e.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (e.getDirection() == UsbConstants.USB_DIR_IN) in = e;
            else out = e;
        }
        if (in == null || out == null || !connection.claimInterface(face, true)) {
            connection.close();
            return null;
        }
        return new StreamDataSource(connection, face, in, out);
    }

    /**
     * One bulk IN transfer into buffer, queued as a request on the IN endpoint and waited for (a
     * timeout of 0 waits until data comes); the byte count, or negative when it failed.
     */
    public int read(byte[] buffer, int length, int timeoutMs, boolean unused) {
        if (closed) return -1;
        synchronized (readLock) {
            if (closed) return -1;
            if (request == null) {
                request = new UsbRequest();
                if (!request.initialize(connection, inEndpoint)) return -1;
            }
            ByteBuffer target = ByteBuffer.wrap(buffer, 0, length);
            try {
                if (!request.queue(target)) return -1;
                // A close since the check above found nothing queued to cancel, so the wait would not end.
                if (closed) request.cancel();
                UsbRequest done = timeoutMs > 0 ? connection.requestWait(timeoutMs) : connection.requestWait();
                return done == null ? -1 : target.position();
            } catch (TimeoutException timedOut) {
                request.cancel();
                return -1;
            }
        }
    }

    /** One bulk OUT transfer of the first length bytes of data; negative when it failed. */
    public int write(int length, int timeoutMs, byte[] data) {
        if (closed) return -1;
        return connection.bulkTransfer(outEndpoint, data, length, timeoutMs);
    }

    /** True while the link is open, so a failed read is retried after a pause. */
    public boolean hasMore() {
        return !closed;
    }

    public void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        UsbRequest pending = request;
        if (pending != null) pending.cancel();
        synchronized (readLock) {
            if (request != null) {
                request.close();
                request = null;
            }
        }
        connection.releaseInterface(usbInterface);
        connection.close();
    }
}

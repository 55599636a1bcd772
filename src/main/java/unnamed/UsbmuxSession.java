/*
 * The iPhone's usbmux interface, claimed on an open USB connection (UsbDeviceUtils.openInternal):
 * UsbmuxClient writes whole usbmux packets to the bulk OUT endpoint through it, and its reader
 * takes what arrives on the bulk IN endpoint. The configuration with id 4 (the CarPlay one, or
 * null when the iPhone lists none) is kept for the switch to the NCM link. close releases the
 * interface and the connection once.
 */
package unnamed;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UsbmuxSession implements BulkTransport, Closeable {
    public final UsbDeviceConnection connection;
    public final UsbInterface usbInterface;
    public final UsbEndpoint bulkIn;
    public final UsbEndpoint bulkOut;
    public final UsbConfiguration carPlayConfiguration;
    private final AtomicBoolean closed = new AtomicBoolean();

    public UsbmuxSession(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint bulkIn, UsbEndpoint bulkOut,
                         UsbConfiguration carPlayConfiguration) {
        this.connection = connection;
        this.usbInterface = usbInterface;
        this.bulkIn = bulkIn;
        this.bulkOut = bulkOut;
        this.carPlayConfiguration = carPlayConfiguration;
    }

    @Override
    public void write(byte[] packet) throws StreamException {
        int offset = 0;
        while (offset < packet.length) {
            if (closed.get()) {
                throw new StreamException("the usbmux interface is closed");
            }
            int sent = connection.bulkTransfer(bulkOut, packet, offset, packet.length - offset, 1000);
            if (sent < 0) {
                throw new StreamException("usbmux bulk OUT failed after " + offset + " of " + packet.length + " bytes");
            }
            offset += sent;
        }
    }

    /** Reads what the iPhone sent into buffer; 0 when nothing came within timeoutMs, -1 once closed or failed. */
    public int read(byte[] buffer, int timeoutMs) {
        if (closed.get()) {
            return -1;
        }
        int received = connection.bulkTransfer(bulkIn, buffer, buffer.length, timeoutMs);
        return received < 0 ? (closed.get() ? -1 : 0) : received;
    }

    @Override
    public void close() {
        if (closed.compareAndSet(false, true)) {
            try {
                connection.releaseInterface(usbInterface);
            } catch (Throwable ignored) {
            }
            connection.close();
        }
    }
}

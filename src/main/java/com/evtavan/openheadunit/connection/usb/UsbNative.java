/*
 * JNI wrapper of the USB accessory link (libusb over the connection's file descriptor): wrap
 * takes an open UsbDeviceConnection and its bulk endpoint addresses, read and write move bytes
 * with a timeout. Where the native library is not installed, the same link runs on the platform's
 * bulk transfers over that connection: a read returns what the device sent (a short transfer), 0
 * when nothing came within the timeout, and a negative count when the link failed.
 */
package com.evtavan.openheadunit.connection.usb;

import unnamed.AppLog;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

public final class UsbNative {
    public static final boolean AVAILABLE = load();
    /** The largest bulk transfer the platform path moves at once. */
    private static final int MAX_TRANSFER = 16384;
    private long handle;
    /** The platform path: the connection and its bulk endpoints, while wrapped without the library. */
    private UsbDeviceConnection connection;
    private UsbEndpoint in;
    private UsbEndpoint out;

    private static boolean load() {
        try {
            System.loadLibrary("usbnative");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    public boolean wrap(UsbDeviceConnection connection, int inEndpoint, int outEndpoint) {
        if (!AVAILABLE) {
            AppLog.info("UsbNative: native USB library not installed; bulk transfers go through the platform");
            this.connection = connection;
            this.in = new UsbEndpoint(inEndpoint, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_TRANSFER, 0);
            this.out = new UsbEndpoint(outEndpoint, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_TRANSFER, 0);
            return true;
        }
        this.handle = nativeWrap(connection.getFileDescriptor(), inEndpoint, outEndpoint);
        return this.handle != 0;
    }

    public int read(byte[] buffer, int timeoutMs) {
        if (this.handle != 0) {
            return nativeRead(this.handle, buffer, buffer.length, timeoutMs);
        }
        UsbDeviceConnection link = this.connection;
        if (link == null) {
            return -1;
        }
        long start = System.nanoTime();
        int n = link.bulkTransfer(this.in, buffer, Math.min(buffer.length, MAX_TRANSFER), timeoutMs);
        // The platform gives -1 for a transfer that timed out as for one that failed.
        return n < 0 && timeoutMs > 0 && System.nanoTime() - start >= timeoutMs * 1000000L ? 0 : n;
    }

    /** Reads into a (direct) buffer from its index 0, for callers that stage reads there. */
    public int read(java.nio.ByteBuffer buffer, int timeoutMs) {
        byte[] staged = new byte[buffer.remaining()];
        int n = read(staged, timeoutMs);
        if (n > 0) buffer.put(staged, 0, n);
        return n;
    }

    /** Writes the first length bytes of buffer within timeoutMs (0: no limit). */
    public int write(int length, int timeoutMs, byte[] buffer) {
        if (this.handle != 0) {
            return nativeWrite(this.handle, buffer, length, timeoutMs);
        }
        UsbDeviceConnection link = this.connection;
        return link == null ? -1 : link.bulkTransfer(this.out, buffer, 0, length, timeoutMs);
    }

    public void close() {
        if (this.handle != 0) {
            nativeClose(this.handle);
            this.handle = 0;
        }
        this.connection = null;
    }

    public void release() {
        close();
        this.handle = 0;
    }

    private static native long nativeWrap(int fd, int inEndpoint, int outEndpoint);

    private static native int nativeRead(long handle, byte[] buffer, int length, int timeoutMs);

    private static native int nativeWrite(long handle, byte[] buffer, int length, int timeoutMs);

    private static native void nativeClose(long handle);
}

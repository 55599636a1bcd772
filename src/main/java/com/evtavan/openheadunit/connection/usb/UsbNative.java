/*
 * JNI wrapper of the USB accessory link (libusb over the connection's file descriptor): wrap
 * takes an open UsbDeviceConnection and its bulk endpoint addresses, read and write move bytes
 * with a timeout. Where the native library is not installed, wrap returns false and the caller
 * keeps its Java bulk-transfer path.
 */
package com.evtavan.openheadunit.connection.usb;

import unnamed.AppLog;

import android.hardware.usb.UsbDeviceConnection;

public final class UsbNative {
    public static final boolean AVAILABLE = load();
    private long handle;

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
            AppLog.info("UsbNative: native USB library not installed");
            return false;
        }
        this.handle = nativeWrap(connection.getFileDescriptor(), inEndpoint, outEndpoint);
        return this.handle != 0;
    }

    public int read(byte[] buffer, int timeoutMs) {
        return this.handle == 0 ? -1 : nativeRead(this.handle, buffer, buffer.length, timeoutMs);
    }

    /** Reads into a (direct) buffer from its index 0, for callers that stage reads there. */
    public int read(java.nio.ByteBuffer buffer, int timeoutMs) {
        byte[] staged = new byte[buffer.remaining()];
        int n = read(staged, timeoutMs);
        if (n > 0) buffer.put(staged, 0, n);
        return n;
    }

    public int write(int offset, int length, byte[] buffer) {
        return this.handle == 0 ? -1 : nativeWrite(this.handle, buffer, offset, length);
    }

    public void close() {
        if (this.handle != 0) {
            nativeClose(this.handle);
        }
    }

    public void release() {
        close();
        this.handle = 0;
    }

    private static native long nativeWrap(int fd, int inEndpoint, int outEndpoint);

    private static native int nativeRead(long handle, byte[] buffer, int length, int timeoutMs);

    private static native int nativeWrite(long handle, byte[] buffer, int offset, int length);

    private static native void nativeClose(long handle);
}

/*
 * Base of a phone link over an attached USB device in accessory mode: the UsbManager and device it
 * was made for, the lock that guards its connection, and the open Android connection. Subclasses
 * open the link (suspending, off the main thread), move bytes over it and close it.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

public abstract class UsbAttachedState {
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
    public abstract Object open(SuspendCallback continuation);

    /** Writes length bytes from offset; the count written, or -1 once closed. */
    public abstract int write(int offset, int length, byte[] buffer);

    /** Reads up to length bytes into buffer (all of them when fill); the count, or -1 once closed. */
    public abstract int read(byte[] buffer, int length, int timeoutMs, boolean fill);

    public abstract int getPacketSize();

    public abstract ConnectionType getType();
}

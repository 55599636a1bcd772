/*
 * A USB device that the native CarPlay session manager was told about: the device itself, the id
 * that the exit latch remembers it by, and the name shown in the log.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

public final class AttachedDevice {
    public final UsbDevice device;

    public AttachedDevice(UsbDevice device) {
        this.device = device;
    }

    /** The serial number when it can be read (it needs permission), else the bus name. */
    public final String deviceId() {
        try {
            String serial = device.getSerialNumber();
            if (serial != null && !serial.isEmpty()) return serial;
        } catch (SecurityException ignored) {
        }
        return device.getDeviceName();
    }

    /** The product name that the device reports, or null. */
    public final String displayName() {
        String name = device.getProductName();
        return name == null || name.trim().isEmpty() ? null : name.trim();
    }
}

/*
 * Immutable pairing of a UsbDevice with a UsbInterface, stored as given with no null or membership
 * checks.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

public final class UsbDeviceInterface {
    public final UsbDevice device;
    public final UsbInterface usbInterface;

    public UsbDeviceInterface(UsbDevice device, UsbInterface usbInterface) {
        this.device = device;
        this.usbInterface = usbInterface;
    }
}

/*
 * Whether a USB phone is already paired with this app in Android's sense: the app holds the USB
 * permission for it, so it can be opened without asking (UsbDeviceUtils.needsPairing).
 */
package unnamed;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public final class PairingCheck {
    private PairingCheck() {
    }

    public static boolean isPaired(Context context, UsbDevice device) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return manager != null && manager.hasPermission(device);
    }
}

/*
 * The USB host side of native CarPlay: the UsbManager that lists devices and holds permissions,
 * the service callback that takes a device to ask permission for (the service's USB controller
 * asks, and attaches the iPhone again once it is granted), the iPhone's mode as its USB
 * configurations show it, and the vendor request that switches it to wired CarPlay mode.
 */
package unnamed;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import java.io.IOException;
import kotlin.jvm.functions.Function1;

public final class UsbHostAccess {
    /** The mode of an iPhone that shows a CDC NCM interface, i.e. that is in wired CarPlay mode. */
    public static final int CARPLAY_MODE = 6;

    public final UsbManager usbManager;
    public final Function1 attachCallback;

    public UsbHostAccess(UsbManager usbManager, Function1 attachCallback) {
        this.usbManager = usbManager;
        this.attachCallback = attachCallback;
    }

    public final void requestPermission(UsbDevice device) {
        attachCallback.invoke(device);
    }

    /**
     * CARPLAY_MODE when one of the device's configurations holds a CDC NCM interface (class 2,
     * subclass 13), else its number of configurations, which stays below it.
     */
    public final int classifyDevice(AttachedDevice attached) {
        UsbDevice device = attached.device;
        int count = device.getConfigurationCount();
        for (int c = 0; c < count; c++) {
            UsbConfiguration configuration = device.getConfiguration(c);
            for (int i = 0; i < configuration.getInterfaceCount(); i++) {
                UsbInterface face = configuration.getInterface(i);
                if (face.getInterfaceClass() == 2 && face.getInterfaceSubclass() == 13) return CARPLAY_MODE;
            }
        }
        return Math.min(count, CARPLAY_MODE - 1);
    }

    /** Asks the iPhone over its control endpoint to switch to wired CarPlay mode. */
    public final CarPlayResult requestMode(AttachedDevice attached) throws IOException {
        UsbDeviceConnection connection = usbManager.openDevice(attached.device);
        if (connection == null) throw new IOException("cannot open " + attached.device.getDeviceName());
        try {
            return HeadUnitUtils3.checkWiredCarPlayMode(connection);
        } finally {
            connection.close();
        }
    }
}

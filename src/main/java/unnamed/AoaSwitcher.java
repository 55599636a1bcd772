/*
 * Puts a USB-attached phone into Android Open Accessory mode: it asks the phone's AOA protocol
 * version, sends the head unit's identification strings, optionally asks for audio, and starts
 * accessory mode. The phone then drops off the bus and comes back with Google's accessory
 * vendor/product ids, ready for an Android Auto session over its bulk endpoints.
 */
package unnamed;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import java.nio.charset.StandardCharsets;

public final class AoaSwitcher {
    public static final int ACCESSORY_VENDOR_ID = 0x18D1;
    private static final int GET_PROTOCOL = 51;
    private static final int SEND_STRING = 52;
    private static final int START = 53;
    private static final int SET_AUDIO_MODE = 58;
    /** Manufacturer, model, description, version, URI and serial, in AOA's string order. */
    private static final String[] IDENTITY = {"Android", "Android Auto", "Android Auto", "2.0.1", "", "HU-AAAAAA001"};

    public final UsbManager usbManager;

    public AoaSwitcher(Context context) {
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /** True for a device that already runs in accessory mode (product ids 0x2D00 to 0x2D05). */
    public static boolean isAccessory(UsbDevice device) {
        return device.getVendorId() == ACCESSORY_VENDOR_ID && device.getProductId() >= 0x2D00 && device.getProductId() <= 0x2D05;
    }

    /** Sends the switch; returns whether the phone accepted it. */
    public boolean switchToAccessory(UsbDevice device, boolean audio) {
        UsbDeviceConnection connection = this.usbManager.openDevice(device);
        if (connection == null) {
            AppLog.warn("AOA: could not open " + device.getDeviceName());
            return false;
        }
        try {
            byte[] version = new byte[2];
            int read = connection.controlTransfer(UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_VENDOR, GET_PROTOCOL, 0, 0, version, 2, 1000);
            int protocol = read == 2 ? (version[0] & 0xff) | ((version[1] & 0xff) << 8) : 0;
            if (protocol < 1) {
                AppLog.warn("AOA: " + device.getDeviceName() + " does not speak the accessory protocol");
                return false;
            }
            for (int index = 0; index < IDENTITY.length; index++) {
                byte[] text = (IDENTITY[index] + "\0").getBytes(StandardCharsets.UTF_8);
                if (connection.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, SEND_STRING, 0, index, text, text.length, 1000) < 0) {
                    return false;
                }
            }
            if (audio && protocol >= 2) {
                connection.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, SET_AUDIO_MODE, 1, 0, null, 0, 1000);
            }
            boolean started = connection.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, START, 0, 0, null, 0, 1000) >= 0;
            AppLog.info("AOA: switch of " + device.getDeviceName() + (started ? " started (protocol " + protocol + ")" : " refused"));
            return started;
        } finally {
            connection.close();
        }
    }
}

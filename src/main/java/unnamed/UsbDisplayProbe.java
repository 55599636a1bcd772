/*
 * Asks a USB display adapter (vendor interface 255/'O'/'D') for its screen: the adapter answers on
 * its bulk IN endpoint with an OHUD packet, the tag followed by width, height and density as
 * little-endian 16-bit values.
 */
package unnamed;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public final class UsbDisplayProbe {
    private UsbDisplayProbe() {
    }

    /** The adapter's screen, or null when it has no IN endpoint or sends no OHUD packet within a second. */
    public static DisplayInfo2 readDisplayInfo(UsbDeviceConnection connection, UsbInterface usbInterface) {
        UsbEndpoint in = null;
        for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(e);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                in = endpoint;
            }
        }
        if (in == null) {
            return null;
        }
        byte[] buffer = new byte[64];
        int read = connection.bulkTransfer(in, buffer, buffer.length, 1000);
        byte[] tag = PacketHeader.OHUD_MAGIC;
        for (int i = 0; i + 10 <= read; i++) {
            if (buffer[i] == tag[0] && buffer[i + 1] == tag[1] && buffer[i + 2] == tag[2] && buffer[i + 3] == tag[3]) {
                return new DisplayInfo2(PacketHeader.readLittleEndianShort(i + 4, buffer),
                        PacketHeader.readLittleEndianShort(i + 6, buffer), PacketHeader.readLittleEndianShort(i + 8, buffer));
            }
        }
        return null;
    }
}

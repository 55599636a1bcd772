/*
 * Second-screen output to a USB display adapter (vendor interface 255/'O'/'D'): each H.264 frame
 * goes out on the interface's bulk OUT endpoint as the OHUF tag, a little-endian length and the
 * frame. A reader thread (DispatchRunnable2 kind 10) watches the bulk IN endpoint, where the
 * adapter asks for keyframes.
 */
package unnamed;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

public final class UsbDisplaySession implements DataReceiver {
    public final Context context;
    public volatile boolean running;
    public volatile boolean closed;
    public DeferredAction3 keyframeRequestListener;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint out;

    public UsbDisplaySession(Context context) {
        this.context = context;
    }

    @Override
    public VideoSourceType getType() {
        return VideoSourceType.USB_DISPLAY;
    }

    @Override
    public void setKeyframeListener(DeferredAction3 listener) {
        keyframeRequestListener = listener;
    }

    @Override
    public void start() throws IOException {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) throw new IOException("no USB service");
        for (UsbDevice device : manager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface candidate = device.getInterface(i);
                if (!PacketHeader.isHeaderStart(candidate.getInterfaceClass(), candidate.getInterfaceSubclass(), candidate.getInterfaceProtocol())) continue;
                if (!manager.hasPermission(device)) throw new IOException("no permission for the USB display");
                open(manager.openDevice(device), candidate);
                return;
            }
        }
        throw new IOException("no USB display attached");
    }

    private void open(UsbDeviceConnection opened, UsbInterface found) throws IOException {
        if (opened == null) throw new IOException("the USB display did not open");
        if (!opened.claimInterface(found, true)) {
            opened.close();
            throw new IOException("the USB display did not open");
        }
        UsbEndpoint in = null;
        for (int e = 0; e < found.getEndpointCount(); e++) {
            UsbEndpoint endpoint = found.getEndpoint(e);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) out = endpoint;
            else in = endpoint;
        }
        if (out == null) {
            opened.releaseInterface(found);
            opened.close();
            throw new IOException("the USB display has no bulk OUT endpoint");
        }
        connection = opened;
        usbInterface = found;
        running = true;
        closed = false;
        if (in != null) {
            Thread reader = new Thread(new DispatchRunnable2(this, opened, in, 10), "SecondScreen:UsbDisplay");
            reader.setDaemon(true);
            reader.start();
        }
        Log4.i("SecondScreen: USB display open");
    }

    @Override
    public void onFrame(int offset, int length, byte[] data) {
        UsbDeviceConnection current = connection;
        if (!running || current == null || length <= 0) return;
        byte[] packet = new byte[8 + length];
        System.arraycopy(PacketHeader.OHUF_MAGIC, 0, packet, 0, 4);
        packet[4] = (byte) length;
        packet[5] = (byte) (length >> 8);
        packet[6] = (byte) (length >> 16);
        packet[7] = (byte) (length >>> 24);
        System.arraycopy(data, offset, packet, 8, length);
        int sent = 0;
        while (sent < packet.length) {
            int chunk = Math.min(16384, packet.length - sent);
            int result = current.bulkTransfer(out, packet, sent, chunk, 1000);
            if (result <= 0) {
                Log4.warn("SecondScreen: USB display write failed (" + result + ")");
                return;
            }
            sent += result;
        }
    }

    @Override
    public void stop() {
        running = false;
        closed = true;
        UsbDeviceConnection current = connection;
        connection = null;
        if (current != null) {
            current.releaseInterface(usbInterface);
            current.close();
        }
    }
}

/*
 * The NCM link's interrupt-endpoint reader (kind 3, the only kind posted under this name): it
 * reads the device's notifications (connection up, speed change) until the link's stop flag is set
 * so the interrupt pipe never stalls. MessageTask's kind 3 is the first commit's own form of this
 * reader; NcmTransferTable posts this one while MessageTask is left out of the build.
 */
package unnamed;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TaggedRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaggedRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        UsbEndpoint endpoint = (UsbEndpoint) this.first;
        NcmTransferTable link = (NcmTransferTable) this.second;
        UsbDeviceConnection connection = (UsbDeviceConnection) link.valid;
        AtomicBoolean stopped = (AtomicBoolean) link.lastSeenUp;
        byte[] buffer = new byte[Math.max(endpoint.getMaxPacketSize(), 64)];
        // Each read waits at most 500 ms, so the link's close is seen within about that time.
        while (!stopped.get() && !Thread.currentThread().isInterrupted()) {
            try {
                connection.bulkTransfer(endpoint, buffer, buffer.length, 500);
            } catch (RuntimeException e) {
                return;
            }
        }
    }
}

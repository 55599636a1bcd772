/*
 * A posted task whose work is chosen by its kind: 1 asks the projection's phone for a fresh
 * keyframe with the given reason, 3 drains the interrupt endpoint of a CarPlay NCM link until the
 * link stops, and 13 hands a result to a callback on the poster's thread.
 */
package unnamed;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.evtavan.openheadunit.aap.AapProjectionActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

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
        switch (this.kind) {
            case 1: {
                AapTransport transport = ((AapProjectionActivity) this.first).getSession().transport;
                if (transport != null) {
                    transport.requestKeyframe(5000L, (String) this.second);
                }
                return;
            }
            case 3: {
                UsbEndpoint endpoint = (UsbEndpoint) this.first;
                NcmTransferTable link = (NcmTransferTable) this.second;
                UsbDeviceConnection connection = (UsbDeviceConnection) link.valid;
                AtomicBoolean stopped = (AtomicBoolean) link.lastSeenUp;
                byte[] buffer = new byte[Math.max(16, endpoint.getMaxPacketSize())];
                // The device's notifications (connection up, speed change) are read and dropped so
                // its interrupt pipe never stalls; the link's close sets the flag and interrupts.
                while (!stopped.get() && !Thread.currentThread().isInterrupted()) {
                    try {
                        connection.bulkTransfer(endpoint, buffer, buffer.length, 250);
                    } catch (RuntimeException e) {
                        return;
                    }
                }
                return;
            }
            default:
                ((Function1) this.first).invoke(this.second);
        }
    }
}

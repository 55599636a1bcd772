/*
 * Background loop for a UsbNcmStack, picked by mode: mode 0 reads frames from the USB device and
 * hands them to the stack, and any other mode ticks every TCP connection on a 50 ms cadence. Both
 * loops poll the stack's shared closed flag and end once it is set.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WorkerTask implements Runnable {
    public final int mode;
    public final UsbNcmStack source;

    public WorkerTask(UsbNcmStack source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final void run() {
        int i = this.mode;
        UsbNcmStack stack = this.source;
        switch (i) {
            case 0:
                // Reads frames from the device until the stack is closed.
                Function1 errorCallback = stack.clock;
                AtomicBoolean atomicBoolean = stack.closed;
                try {
                    while (!atomicBoolean.get()) {
                        // The read times out after 250 ms and returns null when nothing arrived,
                        // so the closed flag is checked again at least that often.
                        byte[] frame = stack.usbDevice.read(250L);
                        if (frame == null) continue;
                        stack.onFrame(frame);
                    }
                } catch (IOException e) {
                    // Errors are reported only while the stack is still open, so a read that fails
                    // because the stack is being closed stays silent.
                    if (!atomicBoolean.get()) {
                        errorCallback.invoke("NCM read failed (" + e.getClass().getSimpleName() + ")");
                    }
                } catch (RuntimeException e2) {
                    if (!atomicBoolean.get()) {
                        errorCallback.invoke("NCM read failed (" + e2.getClass().getSimpleName() + ")");
                    }
                }
                return;
            default:
                // Ticks every TCP connection every 50 ms until the stack is closed.
                try {
                    while (!stack.closed.get()) {
                        Thread.sleep(50L);
                        // One clock reading per round is shared by all connections.
                        long longValue = ((Number) stack.nanoClock.invoke()).longValue();
                        Iterator it = stack.tcpConnections.values().iterator();
                        while (it.hasNext()) {
                            ((TcpSession) it.next()).retransmitDue(longValue);
                        }
                    }
                    return;
                } catch (InterruptedException e) {
                    return;
                }
        }
    }
}

/*
 * Runs as a scheduled task that sends an idle probe over a USB AAP link, but only while probing is
 * enabled and the link is connected. The task sends only if its stamp still matches the session's
 * probe stamp, so a later scheduling replaces it. A mismatched stamp skips the send but still
 * records the current time as lastProbeAt.
 */
package unnamed;

import android.os.SystemClock;

public final class UsbIdleProbeTask implements Runnable {
    public final AapTransport transport;
    public final AapTransport session;
    public final long stamp;

    public UsbIdleProbeTask(AapTransport transport, AapTransport session, long stamp) {
        this.transport = transport;
        this.session = session;
        this.stamp = stamp;
    }

    @Override
    public final void run() {
        AapMessage2 aapMessage;
        if (this.transport.closed) {
            return;
        }
        if (this.transport.idleProbe.enabled && this.transport.link.isConnected()) {
            if (this.session.probeStamp == this.stamp) {
                aapMessage = AapTransport.buildIdleProbe();
            } else {
                aapMessage = null;
            }
            // No message is built, so nothing is sent, yet the probe time is refreshed.
            if (aapMessage == null) {
                this.session.lastProbeAt = SystemClock.elapsedRealtime();
                return;
            }
            AapTransport aapTransport = this.transport;
            int i = aapMessage.size;
            byte[] data = aapMessage.data;
            SendResult sent = SendResult.SENT;
            // A send that does not return SENT leaves lastProbeAt unchanged.
            if (aapTransport.send(i, data) == sent) {
                this.session.lastProbeAt = SystemClock.elapsedRealtime();
                Log4.debug("AapTransport: sent idle USB link probe");
            }
        }
    }
}

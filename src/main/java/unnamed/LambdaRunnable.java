/*
 * A task for a worker thread, by kind. Kind 11 runs a wireless CarPlay control session over its
 * Bluetooth iAP2 transport: it opens the iAP2 link (marker and sync frame), then writes what the
 * link queued, reads the transport until the link's next timer is due, feeds the bytes to the link,
 * runs its timers and answers the messages that arrived, until the session is closed. The end of
 * the transport reaches the session as a link end without a reason ("eof").
 */
package unnamed;

import android.os.SystemClock;

public final class LambdaRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public LambdaRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CarPlayWirelessSession session = (CarPlayWirelessSession) target;
        SessionController link = session.outbox;
        try {
            link.startHandshake(SystemClock.elapsedRealtime());
            while (!session.closed.get()) {
                byte[] out = link.outputBuffer.toByteArray();
                link.outputBuffer.reset();
                if (out.length > 0) session.transport.write(out);
                long now = SystemClock.elapsedRealtime();
                Long due = link.nextTimeout();
                long wait = due == null ? 1000L : Math.max(1L, Math.min(1000L, due - now));
                byte[] data = session.transport.read(4096, wait);
                now = SystemClock.elapsedRealtime();
                if (data != null) {
                    link.onData(now, data);
                } else if (session.transport instanceof BluetoothIapTransport
                        && ((BluetoothIapTransport) session.transport).closedFlag.get()) {
                    link.events.addLast(new SourceHolder(null));
                }
                link.checkTimers(now);
                session.processQueue();
            }
        } catch (Exception e) {
            AppLog.warn("CarPlayWireless: BT iAP2 link failed (" + e.getClass().getSimpleName() + ")");
        } finally {
            session.close();
        }
    }
}

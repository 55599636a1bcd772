/*
 * One iPhone's AirPlay session of native CarPlay, as AirPlayServer accepts it (ConditionSupplier
 * kind 8): the accepted control connection, the peer's address and the session's sequence number.
 * Every socket and thread of the session joins resources, so disconnect ends them all at once.
 * The event channel (kind 9) is the second connection the iPhone opens; it stays open until the
 * iPhone closes it. Home's primary card reads connected (HomeUiHelper.updatePrimaryCard).
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CarPlaySession {
    public volatile boolean connected;
    /** The AirPlayServer that accepted the session. */
    public final Object server;
    public final Connection control;
    public final InetAddress remoteAddress;
    public final int sequence;
    public final CloseableGroup resources = new CloseableGroup();
    public volatile boolean eventChannelOpen;
    /** The group of the screen stream now open (a ScreenSession's); a newer stream replaces it. */
    public volatile CloseableGroup screenStream;
    private final AtomicBoolean ended = new AtomicBoolean();

    public CarPlaySession(Object server, Connection control, InetAddress remoteAddress, int sequence) {
        this.server = server;
        this.control = control;
        this.remoteAddress = remoteAddress;
        this.sequence = sequence;
        resources.add(control);
        connected = true;
    }

    /** Ends the session once: its connections and threads are closed and it no longer counts as connected. */
    public void disconnect(String reason, boolean log) {
        if (!ended.compareAndSet(false, true)) {
            return;
        }
        connected = false;
        eventChannelOpen = false;
        if (log) {
            AppLog.info("CarPlayNative: AirPlay session " + sequence + " ended: " + reason);
        }
        resources.close();
    }

    /** Holds the iPhone's event channel open on this thread until the iPhone closes it or the session ends. */
    public void runEventChannel(Connection events) {
        eventChannelOpen = true;
        try {
            InputStream in = events.getInputStream();
            byte[] buffer = new byte[4096];
            while (!ended.get() && in.read(buffer) >= 0) {
                // The iPhone sends nothing the unit acts on here; reading only notices the close.
            }
        } catch (IOException e) {
            AppLog.info("CarPlayNative: AirPlay event channel closed: " + e.getMessage());
        } finally {
            eventChannelOpen = false;
        }
    }
}

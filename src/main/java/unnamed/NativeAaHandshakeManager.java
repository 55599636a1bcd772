/*
 * The native Android Auto connection as the hands-free wake checks see it: the same listener and
 * session state as NativeAaConnection, plus the wake budget (how often and when a phone that holds
 * a hands-free link but has not started Android Auto was woken), the addresses left alone after a
 * wake and the running wake-damage probe.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.SystemClock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import kotlinx.coroutines.Job;

public class NativeAaHandshakeManager extends NativeAaConnection {

    /** Any paired phone may be woken, not only the saved one. */
    public volatile boolean anyDeviceAllowed;
    /** A session ran since the last wake. */
    public volatile boolean hadSession;
    public volatile long lastWakeAt;
    public volatile int wakeCount;
    /** Address to the elapsedRealtime until which its hands-free link is left alone. */
    public final Map<String, Long> leaveAloneUntil = new ConcurrentHashMap<>();
    public Job wakeProbeJob;
    /** The Wi-Fi side of the bring-up; busy while it joins the phone. */
    public final WifiLink wifiLink = new WifiLink();
    /** The handshake stage in progress, or null when idle. */
    public volatile Object stage;

    public NativeAaHandshakeManager(Context context, AppSettings settings) {
        super(context, settings);
    }

    /** Stopping also ends a running wake-damage probe: its measurement is moot once the connection stops. */
    @Override
    public void stop() {
        super.stop();
        Job probe = wakeProbeJob;
        if (probe != null) {
            probe.cancel(null);
        }
    }

    public boolean hasActiveSession() {
        return activeStreams != null;
    }

    public boolean hasPendingConnection() {
        return stage != null;
    }

    /** A session started: the wake budget is spent afresh from now on. */
    public void onSessionStarted() {
        hadSession = true;
        wakeCount = 0;
        lastWakeAt = 0L;
    }

    /**
     * The wake check on a hands-free link that stands (NativeAaWakeCheck): the link is the target
     * one when its phone is let in. A phone that holds it without starting Android Auto is woken by
     * dropping the link, an event that it notices. True when it was woken.
     */
    public boolean wakeOverLink(BluetoothSocket socket) {
        boolean current = socket == hfpLink && socket.isConnected();
        HandsFreeState state = !current ? HandsFreeState.DISCONNECTED
                : acceptsAddress(socket.getRemoteDevice().getAddress()) ? HandsFreeState.TARGET_CONNECTED : HandsFreeState.OTHER_CONNECTED;
        NativeAaWakeCheck check = new NativeAaWakeCheck(this, socket.getRemoteDevice(), new HandsFreeLink(state),
                current ? hfpLinkSince : 0L, SystemClock.elapsedRealtime());
        if (!Boolean.TRUE.equals(check.invoke())) {
            return false;
        }
        closeSocket(socket);
        return true;
    }

    /** Ends the given stage unless a newer one has taken its place. */
    public static void finishStageIfIdle(NativeAaHandshakeManager manager, Object stage) {
        synchronized (manager) {
            if (manager.stage == stage) {
                manager.stage = null;
                manager.wifiLink.busy = false;
            }
        }
    }

    /** Whether the phone is being joined to this unit's network right now. */
    public static final class WifiLink {
        public volatile boolean busy;

        public boolean isBusy() {
            return busy;
        }
    }
}

/*
 * The state behind one Android Auto connection at a time: which transport is live, whether the
 * handshake started, and the flags that stop, pause or end it. The handshake, connect and
 * disconnect tasks read and write its fields under lock.
 */
package unnamed;

import android.content.Context;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public final class ProjectionSession {
    /** Set by the user stopping projection; the next disconnect counts as a user exit. */
    public static volatile boolean userStopped;

    public final Context context;
    public final Object lock = new Object();
    public final CoroutineScope scope;
    public Job serviceJob;
    public volatile AapTransport transport;
    public volatile AapTransport activeTransport;
    public Object sessionToken;
    public Object stopToken;
    public volatile boolean active;
    public volatile boolean paused;
    public volatile boolean stopped;
    public volatile boolean stopping;
    public volatile boolean ended;
    public boolean handshakeStarted;
    public boolean sessionActive;
    public int attempts;
    public String peerInfo;
    public String linkInfo;

    public ProjectionSession(Context context) {
        this.context = context;
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    }

    public static void notifyUserStop() {
        userStopped = true;
    }

    public Object getSessionToken() {
        synchronized (this.lock) {
            return this.sessionToken;
        }
    }

    public void setSessionActive(boolean active) {
        this.sessionActive = active;
    }

    /** True when a transport was live and closed without the user asking. */
    public boolean isConnectionLost() {
        AapTransport t = this.transport;
        return t != null && t.closed && !t.closedByUser;
    }

    /** One line for logs and the disconnect report. */
    public String statusSummary() {
        return "active=" + this.active + " handshake=" + this.handshakeStarted + " attempts=" + this.attempts
                + " stopped=" + this.stopped + " ended=" + this.ended;
    }

    /** Sends a key press or release to the phone over the live transport. */
    public void sendKeyEvent(int keyCode, boolean down, Long downTime, String source) {
        AapTransport t = this.transport;
        if (t != null) {
            t.sendKey(keyCode, down, downTime != null ? downTime : android.os.SystemClock.uptimeMillis());
        }
    }
}

/*
 * Record of how a connection ended, with restart hints such as the reason, endpoint and deadline.
 * It also holds a closed flag and at most one attached ConnectionSession. attach and cancel share
 * this object's monitor. A session attached after cancel is cancelled at once, and one attached
 * before it is found and cancelled by cancel.
 */
package unnamed;

import kotlinx.coroutines.Job;

public final class Disconnected extends ProjectionEventSource {
    public final boolean isClean;

    public final boolean isUserExit;

    public final RestartReason reason;

    public final Endpoint restartEndpoint;
    public final long settingsRestartUntilMs;
    public final boolean wasLoopbackSession;
    public final boolean hadPhysicalConnection;

    public final boolean reachedSsl;
    public final DisconnectReason endedBy;
    public volatile boolean closed;
    public volatile boolean finished;
    public final Disconnected parent;
    public final Object payload;
    public final ConnectionType transport;
    public Job session;

    /**
     * Each defaultsMask bit replaces one argument with a default. Bits 1, 2, 32, 64 and 512 force
     * isClean, isUserExit, wasLoopbackSession, hadPhysicalConnection and reachedSsl to false. Bit
     * 4 sets reason to CONNECTION_ENDED and bit 1024 sets endedBy to APP. Bit 16 zeroes
     * settingsRestartUntilMs. Bits 8, 128, 256 and 2048 null restartEndpoint, parent, payload and
     * transport. For example, mask 6 keeps isClean but forces isUserExit false and reason
     * CONNECTION_ENDED.
     */
    public Disconnected(boolean isClean, boolean isUserExit,
                        RestartReason reason, Endpoint restartEndpoint, long settingsRestartUntilMs, boolean wasLoopbackSession, boolean hadPhysicalConnection, Disconnected parent, Object payload, boolean reachedSsl, DisconnectReason endedBy, ConnectionType transport, int defaultsMask) {
        this.isClean = (defaultsMask & 1) != 0 ? false : isClean;
        this.isUserExit = (defaultsMask & 2) != 0 ? false : isUserExit;
        this.reason = (defaultsMask & 4) != 0 ? RestartReason.CONNECTION_ENDED : reason;
        this.endedBy = (defaultsMask & 1024) != 0 ? DisconnectReason.APP : endedBy;
        this.restartEndpoint = (defaultsMask & 8) != 0 ? null : restartEndpoint;
        this.settingsRestartUntilMs = (defaultsMask & 16) != 0 ? 0L : settingsRestartUntilMs;
        this.wasLoopbackSession = (defaultsMask & 32) != 0 ? false : wasLoopbackSession;
        this.hadPhysicalConnection = (defaultsMask & 64) != 0 ? false : hadPhysicalConnection;
        this.parent = (defaultsMask & 128) != 0 ? null : parent;
        this.payload = (defaultsMask & 256) != 0 ? null : payload;
        this.reachedSsl = (defaultsMask & 512) != 0 ? false : reachedSsl;
        this.transport = (defaultsMask & 2048) != 0 ? null : transport;

    }

    /**
     * True only for a SETTINGS_RESTART state that is not closed. The argument must be this object
     * or a Disconnected whose parent is exactly this object; anything else gives false.
     */
    public final boolean canRestartFrom(ProjectionEventSource disconnected) {
        boolean isSameObject = (disconnected == this);
        boolean isChildWithSameParent = (disconnected instanceof Disconnected && ((Disconnected) disconnected).parent == this);
        if (isSameObject || isChildWithSameParent) {
            return isSettingsRestart() && !closed;
        }
        return false;
    }

    /**
     * Marks this state closed, detaches the attached session and cancels it outside the lock.
     */
    public final void cancel() {
        Job open;
        // Reading and clearing session under the lock means only one of several concurrent cancel
        // calls sees it, so this method cancels a given session at most once.
        synchronized (this) {
            this.closed = true;
            open = this.session;
            this.session = null;
        }
        if (open != null) {
            open.cancel(null);
        }
    }

    public final boolean isSettingsRestart() {
        return reason == RestartReason.SETTINGS_RESTART;
    }

    public final void attach(Job session) {
        boolean immediate;
        // closed is read and session stored under the monitor cancel also takes, so every session
        // is either left for cancel to find or cancelled below.
        synchronized (this) {
            immediate = this.closed;
            if (!this.closed) {
                this.session = session;
            }
        }
        // The completion callback is registered in both cases, before any immediate cancel.
        session.invokeOnCompletion(new DispatchCallback2(8, this, session));
        if (immediate) {
            session.cancel(null);
        }
    }

    /**
     * Leaves out parent, payload, closed and the attached session.
     */
    public final String toString() {
        return "Disconnected(isClean=" + this.isClean + ", isUserExit=" + this.isUserExit + ", " +
                "reason=" + this.reason + ", restartEndpoint=" + this.restartEndpoint + ", " +
                "settingsRestartUntilMs=" + this.settingsRestartUntilMs + ", wasLoopbackSession=" + this.wasLoopbackSession + ", " +
                "hadPhysicalConnection=" + this.hadPhysicalConnection + ", " +
                "reachedSsl=" + this.reachedSsl + ", endedBy=" + this.endedBy + ", " +
                "transport=" + this.transport + ")";

    }
}

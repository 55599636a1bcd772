/*
 * Represents one native Android Auto projection session inside ProjectionSessionManager. It
 * decides what happens to the manager's shared WPP channel, transport and worker when the session
 * ends or asks to reuse the channel. All of that shared state is read and changed only while the
 * manager's lock is held. awaitHandoff starts the transport and waits on buffer, which close
 * completes. canRecover and sendsWake always report false.
 */
package unnamed;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import com.evtavan.openheadunit.aap.AapService;

public final class NativeChannelSession implements CarrierRoute {

    /**
     * Cancelled and cleared by close.
     */
    public Job pendingRequest;
    public final ProjectionSessionManager manager;
    public final Function0 connectAction;
    public final Function1 context;
    public final Function0 disconnectAction;
    public final ChannelListener listener;
    public final Function0 errorAction;
    public final Function1 handler;

    public final Function0 transport;

    /** The session's timer callback, fired once through SessionCallbacks opcode 16; null until one is set. */
    public volatile Function0 timer;

    /**
     * Completed by close; awaitHandoff waits on it.
     */
    public final CompletableDeferred buffer;

    public NativeChannelSession(ProjectionSessionManager projectionSessionManager, Function0 connectAction, Function1 context, Function0 disconnectAction, ChannelListener listener, Function0 errorAction, Function1 handler, Function0 transport) {
        this.manager = projectionSessionManager;
        this.connectAction = connectAction;
        this.context = context;
        this.disconnectAction = disconnectAction;
        this.listener = listener;
        this.errorAction = errorAction;
        this.handler = handler;
        this.transport = transport;
        this.buffer = CompletableDeferredKt.CompletableDeferred(null);
    }

    @Override
    public final void notifyWake(boolean z) {
        AppLog.i("NativeAA: [HCT] waiting for a fresh handoff or explicit reuse of the owned channel");
    }

    @Override
    public final boolean canRecover() {
        return false;
    }

    @Override
    public final boolean sendsWake() {
        return false;
    }

    @Override
    public final void close() {
        WppLeaseController channel;
        ProjectionSessionManager projectionSessionManager = this.manager;
        synchronized (projectionSessionManager.lock) {
            // This runs before the ownership check, so even a session the manager no longer tracks
            // completes its buffer and drops its pending request.
            this.buffer.complete(Unit.INSTANCE);
            Job request = this.pendingRequest;
            if (request != null) {
                request.cancel(null);
            }
            this.pendingRequest = null;
            // A stale session returns here, so it cannot tear down the state of the session that
            // replaced it.
            if (projectionSessionManager.session != this) {
                return;
            }
            projectionSessionManager.session = null;
            AapService aapService = projectionSessionManager.service;
            // Full teardown happens when the service is stopped or shutting down, when the session
            // was not ready, or when no channel can be retained. Otherwise only the channel is
            // retained, and the transport and worker stay as they are.
            if (aapService.stopped || !projectionSessionManager.sessionReady || aapService.shuttingDown || (channel = projectionSessionManager.pendingChannel) == null || !channel.isLeaseActive()) {
                WppLeaseController channel2 = projectionSessionManager.pendingChannel;
                if (channel2 != null) {
                    channel2.release();
                }
                projectionSessionManager.pendingChannel = null;
                HandoffConnection connection = projectionSessionManager.transport;
                if (connection != null) {
                    connection.close();
                }
                projectionSessionManager.transport = null;
                Job worker = projectionSessionManager.worker;
                if (worker != null) {
                    worker.cancel(null);
                }
                projectionSessionManager.worker = null;
                return;
            }
            WppLeaseController channel3 = projectionSessionManager.pendingChannel;
            if (channel3 != null) {
                channel3.retireLease();
            }
            AppLog.i("NativeAA: [HCT] retaining the owned WPP channel after projection Exit");
        }
    }

    public final boolean tryReuseChannel(String str, boolean z, DisconnectAction rs) {
        boolean z2;
        str.getClass();
        // An address that does not normalize gives false before any lock is taken.
        String strC = CarProtocolUtils.normalizeBluetoothAddress(str);
        if (strC == null) {
            return false;
        }
        ProjectionSessionManager projectionSessionManager = this.manager;
        synchronized (projectionSessionManager.lock) {
            // Only the manager's current session may reuse or start a channel, and not after the
            // service has stopped.
            if (projectionSessionManager.session != this || projectionSessionManager.service.stopped) {
                return false;
            }
            WppLeaseController wppLeaseController = projectionSessionManager.pendingChannel;
            // Without a live channel, a transport is started and the handoff is requested on it;
            // the result is false if no transport exists afterwards.
            if (wppLeaseController == null || wppLeaseController.closed.get()) {
                ProjectionSessionManager.startTransport(projectionSessionManager, this);
                HandoffConnection connection = projectionSessionManager.transport;
                if (connection != null) {
                    return connection.tryHoldPhone(strC, z, rs);
                }
                return false;
            }
            boolean zC = wppLeaseController.closed.get();
            // Reuse needs a channel that is open, retired and holding no current lease; anything
            // else returns false.
            if (zC || !wppLeaseController.retired || wppLeaseController.currentLease.get() != null) {
                z2 = false;
            } else {
                z2 = true;
            }
            if (!(!(zC) && z2)) {
                return false;
            }
            // Same device: transport must return true and a lease must be acquired before the
            // worker starts on that lease.
            if (java.util.Objects.equals(wppLeaseController.source.getAddress(), strC)) {
                if (!((Boolean) this.transport.invoke()).booleanValue()) {
                    return false;
                }
                WppLease acquiredLease = wppLeaseController.acquireLease(rs);
                if (acquiredLease == null) {
                    return false;
                }
                projectionSessionManager.startLease(this, acquiredLease);
                return true;
            }
            // Different device: sessionReady is cleared and the old channel, transport and worker
            // are discarded before a handoff to the new address starts.
            projectionSessionManager.sessionReady = false;
            wppLeaseController.release();
            projectionSessionManager.pendingChannel = null;
            HandoffConnection connection2 = projectionSessionManager.transport;
            if (connection2 != null) {
                connection2.close();
            }
            projectionSessionManager.transport = null;
            Job worker = projectionSessionManager.worker;
            if (worker != null) {
                worker.cancel(null);
            }
            projectionSessionManager.worker = null;
            ProjectionSessionManager.startTransport(projectionSessionManager, this);
            ProjectionSessionManager.startTransport(projectionSessionManager, this);
            HandoffConnection connection3 = projectionSessionManager.transport;
            if (connection3 != null) {
                return connection3.tryHoldPhone(strC, z, rs);
            }
            return false;
        }
    }

    public final Object awaitHandoff(Continuation tl) {
        ProjectionSessionManager.startTransport(this.manager, this);
        // Passes the suspension marker through unchanged when the wait suspends; otherwise returns
        // Unit.INSTANCE.
        Object objU = this.buffer.await(tl);
        return objU == CoroutineSingletons.COROUTINE_SUSPENDED ? objU : Unit.INSTANCE;
    }
}

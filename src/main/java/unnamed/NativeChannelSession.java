/*
 * Represents one native Android Auto projection session inside ProjectionSessionManager. It
 * decides what happens to the manager's shared WPP channel, transport and worker when the session
 * ends or asks to reuse the channel. All of that shared state is read and changed only while the
 * manager's lock is held. awaitHandoff starts the transport and waits on buffer, which close
 * completes. isConnected and isPending always report false.
 */
package unnamed;

import kotlin.text.Regex;
import kotlinx.coroutines.CompletableDeferred;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import com.evtavan.openheadunit.aap.AapService;

public final class NativeChannelSession implements CarrierRoute {

    /**
     * Cancelled and cleared by close.
     */
    public CoroutineJob pendingRequest;
    public final ProjectionSessionManager manager;
    public final Action connectAction;
    public final ChannelContext context;
    public final Action disconnectAction;
    public final ChannelListener listener;
    public final Action errorAction;
    public final ChannelHandler handler;

    public final Action transport;

    /**
     * Completed by close; awaitHandoff waits on it.
     */
    public final SimpleRunnable buffer;

    public NativeChannelSession(ProjectionSessionManager projectionSessionManager, Action connectAction, ChannelContext context, Action disconnectAction, ChannelListener listener, Action errorAction, ChannelHandler handler, Action transport) {
        this.manager = projectionSessionManager;
        this.connectAction = connectAction;
        this.context = context;
        this.disconnectAction = disconnectAction;
        this.listener = listener;
        this.errorAction = errorAction;
        this.handler = handler;
        this.transport = transport;
        this.buffer = new SimpleRunnable();
    }

    @Override
    public final void onDetached(boolean z) {
        AppLog.i("NativeAA: [HCT] waiting for a fresh handoff or explicit reuse of the owned channel");
    }

    @Override
    public final boolean isConnected() {
        return false;
    }

    @Override
    public final boolean isPending() {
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
            CompletableDeferred request = this.pendingRequest;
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
            if (aapService.stopped || !projectionSessionManager.sessionReady || aapService.shuttingDown || (channel = projectionSessionManager.pendingChannel) == null || !channel.canRetain()) {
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
                CompletableDeferred worker = projectionSessionManager.worker;
                if (worker != null) {
                    worker.cancel(null);
                }
                projectionSessionManager.worker = null;
                return;
            }
            WppLeaseController channel3 = projectionSessionManager.pendingChannel;
            if (channel3 != null) {
                channel3.retain();
            }
            AppLog.i("NativeAA: [HCT] retaining the owned WPP channel after projection Exit");
        }
    }

    public final boolean tryReuseChannel(String str, boolean z, DisconnectAction rs) {
        boolean z2;
        str.getClass();
        Regex pattern = DeviceAddressFilter.HEX12_PATTERN;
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
                    return connection.requestHandoff(strC, z, rs);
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
                projectionSessionManager.startWorker(this, acquiredLease);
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
            CompletableDeferred worker = projectionSessionManager.worker;
            if (worker != null) {
                worker.cancel(null);
            }
            projectionSessionManager.worker = null;
            ProjectionSessionManager.startTransport(projectionSessionManager, this);
            ProjectionSessionManager.startTransport(projectionSessionManager, this);
            HandoffConnection connection3 = projectionSessionManager.transport;
            if (connection3 != null) {
                return connection3.requestHandoff(strC, z, rs);
            }
            return false;
        }
    }

    public final Object awaitHandoff(Continuation tl) {
        ProjectionSessionManager.startTransport(this.manager, this);
        // Passes the suspension marker through unchanged when the wait suspends; otherwise returns
        // vt2.a.
        Object objU = this.buffer.await(tl);
        return objU == x70.COROUTINE_SUSPENDED ? objU : Unit.INSTANCE;
    }
}

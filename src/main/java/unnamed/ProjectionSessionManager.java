/*
 * Keeps the current NativeChannelSession together with its transport connection, worker job and
 * lease controller, guarded by lock. tryOpenChannel checks that the given session is still current
 * and accepts the source's id, then installs a fresh WppLease only if the controller is open and
 * has none. After that, startLease runs the lease work on the IO dispatcher. startTransport
 * creates one HandoffConnection per session and launches its worker, and reset tears down all of
 * this state. onTransportEvent forwards events only from the current transport to a coroutine on
 * the main dispatcher.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlinx.coroutines.CompletableDeferred;
import kotlin.Unit;
import com.evtavan.openheadunit.aap.AapService;

import java.util.concurrent.atomic.AtomicReference;

public final class ProjectionSessionManager {
    public final AapService service;
    public final CoroutineDispatcher dispatcher;
    public final Object lock;
    /**
     * Volatile because tryOpenChannel compares it without holding lock.
     */
    public volatile NativeChannelSession session;
    public boolean sessionReady;
    public WppLeaseController pendingChannel;
    public HandoffConnection transport;
    public Job worker;

    public ProjectionSessionManager(AapService aapService) {
        MainCoroutineDispatcher exec = Dispatchers.getMain();
        // getClass() throws NullPointerException if no main dispatcher was returned.
        exec.getClass();
        this.service = aapService;
        this.dispatcher = exec;
        this.lock = new Object();
    }

    public static final boolean tryOpenChannel(ProjectionSessionManager manager, NativeChannelSession channelSession, WppLeaseController controller) {
        // Gives up with false unless this session is still the current one and its transport check
        // passes.
        if (manager.session == channelSession && ((Boolean) channelSession.transport.invoke()).booleanValue()) {
            String id = controller.source.currentId();
            if (id != null && ((Boolean) channelSession.handler.invoke(id)).booleanValue()) {
                WppLease lease;
                synchronized (controller.leaseLock) {
                    boolean closed = controller.closed.get();
                    lease = null;
                    if (!closed) {
                        WppLease candidate = new WppLease(controller);
                        AtomicReference atomicReference = controller.currentLease;
                        // Installs the candidate only while no lease is set; if another lease is
                        // already present the loop exits with lease still null and the method
                        // returns false.
                        do {
                            if (atomicReference.compareAndSet(null, candidate)) {
                                lease = candidate;
                                break;
                            }
                        } while (atomicReference.get() == null);
                    }
                }
                if (lease != null) {
                    manager.startLease(channelSession, lease);
                    return true;
                }
            }
        }
        return false;
    }

    public static final void startTransport(ProjectionSessionManager manager, NativeChannelSession channelSession) {
        synchronized (manager.lock) {
            // Does nothing for a session that is no longer current, when a transport already
            // exists or while the service is stopping, so at most one connection exists per
            // session.
            boolean exit = manager.session != channelSession || manager.transport != null || manager.service.stopping;
            if (exit) {
                return;
            }
            DataQueue holder = new DataQueue();
            HandoffConnection connection = new HandoffConnection(manager.service, new ReadyCheck(manager, 0), new ResumableTask(manager, holder, null, 2), new ReadyCheck(manager, 1), new DispatchLambda(manager, 14), new ConditionSupplier(22, manager, holder), new SwitchedCallback(1, manager, holder));
            // The holder gets the connection before the worker is launched, so the block receives
            // a holder that already carries it.
            holder.connection = connection;
            manager.transport = connection;
            CoroutineScope exec = manager.service.scope;
            manager.worker = CoroutineUtil.launch(2, Dispatchers.getIO(), exec, new SessionBlock(holder, manager, null, 8));
        }
    }

    public final void reset() {
        // All teardown runs under lock, so it cannot interleave with startTransport. Each step
        // tolerates null, and a second call finds everything cleared.
        synchronized (this.lock) {
            NativeChannelSession current = this.session;
            if (current != null) {
                CompletableDeferred buffer = current.buffer;
                if (buffer != null) {
                    // Completes the session's deferred and cancels its pending lease job before
                    // the session reference is dropped.
                    buffer.complete(Unit.INSTANCE);
                }
            }
            NativeChannelSession current2 = this.session;
            if (current2 != null) {
                Job pending = current2.pendingRequest;
                if (pending != null) {
                    pending.cancel(null);
                }
            }
            this.session = null;
            this.sessionReady = false;

            WppLeaseController controller = this.pendingChannel;
            if (controller != null) {
                controller.release();
            }
            this.pendingChannel = null;

            HandoffConnection connection = this.transport;
            if (connection != null) {
                connection.close();
            }
            this.transport = null;

            Job job = this.worker;
            if (job != null) {
                job.cancel(null);
            }
            this.worker = null;
        }
    }

    public final void onTransportEvent(HandoffConnection connection, TransportEvent event) {
        NativeChannelSession current;
        synchronized (this.lock) {
            // Events from a connection that reset or a newer transport replaced are dropped; the
            // coroutine is launched outside the lock.
            if (this.transport == connection) {
                current = this.session;
            } else {
                current = null;
            }
        }
        if (current != null) {
            CoroutineScope exec = this.service.scope;
            CoroutineUtil.launch(2, this.dispatcher, exec, new TransportTask(this, connection, current, event, null, 1));
        }
    }

    public final void startLease(NativeChannelSession channelSession, WppLease lease) {
        this.sessionReady = false;
        CoroutineScope exec = this.service.scope;
        // Launched lazily so the job is recorded as pendingRequest, and reset can cancel it,
        // before its body can run.
        Job job = CoroutineUtil.launchLazy(2, Dispatchers.getIO(), exec, new SessionBlock(channelSession, lease, null, 9));
        synchronized (this.lock) {
            channelSession.pendingRequest = job;
            // If the session changed meanwhile, the job is cancelled before start, so start does
            // not run its body.
            if (this.session != channelSession) {
                job.cancel(null);
            }
        }
        job.start();
    }
}

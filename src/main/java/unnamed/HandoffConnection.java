/*
 * Manages a connection handoff from a manufacturer AA connection, with a local socket, an event
 * channel and a per-phone selection state that share one closed flag. tryHoldPhone decides under
 * the SelectionState lock whether a wake for a phone may go ahead, and it runs the begin callback
 * only when the checks pass. checkHandoffCurrent aborts an in-flight handoff with an IOException
 * once the connection is closed, the predicates fail or the target no longer matches. close marks
 * everything closed, bumps the selection key so earlier handles go stale, and then tears down the
 * socket, channel and session in that order.
 */
package unnamed;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public final class HandoffConnection implements AaConnectionProvider {
    public volatile boolean closed;
    public final Context context;
    public final ReadyCheck listener;
    public final kotlinx.coroutines.channels.Channel events;
    public final SwitchedCallback connectCallback;
    public final AtomicReference socketRef;
    public final SelectionState pendingState;
    public volatile BluetoothStatusObserver session;
    public final ReadyCheck predicate;
    public final DispatchLambda validator;
    public final ResumableTask scope;
    public final ConditionSupplier runner;
    /** One handoff at a time (runAaHandoff claims it per report). */
    public final HandoffGate gate = new HandoffGate();
    /** The handoff in progress as shown to the user; null while none runs. */
    public final kotlinx.coroutines.flow.MutableStateFlow status = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(null);

    public HandoffConnection(Context context, ReadyCheck ready, ResumableTask dispatcher, ReadyCheck ready2, DispatchLambda bActivator, ConditionSupplier fn, SwitchedCallback onDisconnected) {
        context.getClass();
        this.context = context;
        this.listener = ready;
        this.scope = dispatcher;
        this.predicate = ready2;
        this.validator = bActivator;
        this.runner = fn;
        this.connectCallback = onDisconnected;
        this.socketRef = new AtomicReference<>();
        this.events = HeadUnitUtils.createChannel(-1, 0, 6);
        this.pendingState = new SelectionState();
    }

    @Override // unnamed.AaConnectionProvider
    public boolean isReady() {
        // Always false here, so callers asking this provider for readiness or business never get a
        // positive answer.
        return false;
    }

    @Override // unnamed.AaConnectionProvider
    public boolean isBusy() {
        return false;
    }

    public static final void checkHandoffCurrent(HandoffConnection connection, BluetoothStatusObserver aaBtProtocol, AaEvent aapTransport, String toast) {
        // The checks short-circuit in order: closed, the ready predicate, the current report event, then
        // the validator on the toast text; any failure throws.
        if (connection.closed || !((Boolean) connection.predicate.invoke()).booleanValue() || !aaBtProtocol.reportTracker.containsEntry(aapTransport) || !((Boolean) connection.validator.invoke(toast)).booleanValue()) {
            ThrowUtils.throwIo("HCT: AA handoff is no longer current");
        }
    }

    public final Object awaitHandoff(Continuation continuation) {
        Object h = CoroutineUtil.runScoped(new NativeAaHandoffCoroutine(this, null), continuation);
        // Passes the suspension marker through unchanged so the caller suspends too; otherwise
        // completion is reported as Unit.
        return h == CoroutineSingletons.COROUTINE_SUSPENDED ? h : Unit.INSTANCE;
    }

    @Override // unnamed.AaConnectionProvider
    public void waitForFreshConnection(boolean fresh) {
        Log4.i("NativeAA: [HCT] waiting for a fresh manufacturer AA connection");
    }

    public final boolean tryHoldPhone(String address, boolean force, Function0 begin) {
        String normalizeBluetoothAddress = CarProtocolUtils.normalizeBluetoothAddress(address);
        // Addresses that do not normalize are refused before any state is touched.
        if (normalizeBluetoothAddress == null) {
            return false;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        SelectionState selectedPhoneHandoffState = this.pendingState;
        DispatchLambda onFresh = new DispatchLambda(this, 13);
        LaunchState launchState;
        boolean held = false;
        // begin is invoked while this lock is held, so it runs atomically with the precondition
        // check and must not block on the same state.
        synchronized (selectedPhoneHandoffState) {
            PackedBitTree tree = PackedBitTree.SHARED;
            launchState = selectedPhoneHandoffState.checkPreconditions(normalizeBluetoothAddress, elapsedRealtime, force, tree.getPending());
            // A null launchState maps to -1, which means no precondition blocked and a new
            // selection is requested below.
            int i = launchState == null ? -1 : LaunchStateMappings.$SwitchMap$unnamed$LaunchState[launchState.ordinal()];
            if (i != -1) {
                if (i != 1) {
                    if (i != 2) {
                        // In case 3 the wake is allowed only when the pending entry's ticket is
                        // for this same normalized address.
                        if (i == 3) {
                            PendingSubmission entry = tree.getPending();
                            Ticket ticket = entry != null ? entry.ticket : null;
                            if (java.util.Objects.equals(ticket != null ? ticket.target : null, normalizeBluetoothAddress)) {
                                begin.invoke();
                                held = true;
                            }
                        }
                    } else {
                        begin.invoke();
                        held = true;
                    }
                } else {
                    // Case 1 bumps keyCounter before beginning, which makes any ConditionalInvoker
                    // handle stamped with the old key report false.
                    selectedPhoneHandoffState.keyCounter++;
                    begin.invoke();
                    held = true;
                }
            } else {
                // requestSelection returning null means the selection was accepted, so the wake
                // begins; a non-null state is logged as a held wake.
                launchState = selectedPhoneHandoffState.requestSelection(normalizeBluetoothAddress, elapsedRealtime, force, onFresh);
                if (launchState == null) {
                    begin.invoke();
                    held = true;
                }
            }
        }
        if (launchState != null) {
            // Logs whichever state blocked or held the wake, including those where begin still
            // ran.
            Log4.i("NativeAA: [HCT] selected-phone wake held: " + launchState);
        }
        return held;
    }

    @Override // unnamed.AaConnectionProvider
    public void close() {
        this.closed = true;
        synchronized (this.gate) {
            this.gate.closed = true;
        }
        SelectionState selectedPhoneHandoffState = this.pendingState;
        // Clearing state and bumping keyCounter under the lock makes every outstanding mode-0
        // ConditionalInvoker return false from now on.
        synchronized (selectedPhoneHandoffState) {
            selectedPhoneHandoffState.closed = true;
            selectedPhoneHandoffState.pendingToken = null;
            selectedPhoneHandoffState.currentToken = null;
            selectedPhoneHandoffState.keyCounter++;
            selectedPhoneHandoffState.currentKey = null;
        }
        shutdownSocket();
        this.events.close(null);
        BluetoothStatusObserver aaBtProtocol = this.session;
        if (aaBtProtocol != null) {
            aaBtProtocol.close();
        }
    }

    public final void shutdownSocket() {
        // getAndSet(null) ensures only one caller gets the socket to close, even if shutdownSocket
        // races with itself.
        LocalSocket localSocket = (LocalSocket) this.socketRef.getAndSet(null);
        if (localSocket != null) {
            // Each step swallows its own failure so the later shutdown and close calls still run.
            try {
                localSocket.shutdownInput();
            } catch (Throwable unused) {
            }
            try {
                localSocket.shutdownOutput();
            } catch (Throwable unused2) {
            }
            try {
                localSocket.close();
            } catch (Throwable unused3) {
            }
        }
    }

    // Connects with the socket switched to non-blocking, then restores the original flags.
    public static final void connectSocket(HandoffConnection connection, LocalSocket localSocket, LocalSocketAddress localSocketAddress, Function0 beforeConnect) throws ErrnoException, IOException {
        FileDescriptor fileDescriptor = localSocket.getFileDescriptor();
        // F_GETFL reads the current flags; OR-ing in O_NONBLOCK keeps all other flags intact for
        // the later restore.
        int fcntlInt = Os.fcntlInt(fileDescriptor, OsConstants.F_GETFL, 0);
        Os.fcntlInt(fileDescriptor, OsConstants.F_SETFL, fcntlInt | OsConstants.O_NONBLOCK);
        // The callback runs after the switch to non-blocking and before connect.
        beforeConnect.invoke();
        localSocket.connect(localSocketAddress);
        Os.fcntlInt(fileDescriptor, OsConstants.F_SETFL, fcntlInt);
    }

    public static final void startSelectedHandoff(HandoffConnection connection, RequestOutcome aAConnectTarget, Ticket selectedPhoneHandoffTicket) {
        // The handle is tied to this ticket, so the callback can later find out whether the
        // handoff is still the current one.
        ConditionalInvoker invoker = connection.pendingState.createHandle(selectedPhoneHandoffTicket);
        connection.connectCallback.invoke(aAConnectTarget, new ConditionSupplier(19, connection, invoker));
    }
}

/*
 * Coroutine body whose job is chosen by kind. Kind 12 runs one native Android Auto session over
 * the RFCOMM streams that BluetoothListenerTask accepted: it runs the Wi-Fi join exchange
 * (WifiJoinSession) until the phone closes the link, then frees the session on the connection (so the next phone may come in) and
 * republishes the waiting state. Kind 16 is a flow's emit step (CarPlayLaunchCollector hands each
 * value to the downstream collector in first). Kind 8 is ProjectionSessionManager's worker: it runs
 * the handoff connection's report loop (HandoffConnection.awaitHandoff) until it ends, then lets the
 * manager start another. Kind 9 (a session on a retained WPP lease) needs the WPP channel that no
 * file creates.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SessionBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Object first;
    public final Object second;
    public final int kind;
    /** Kind 16: 1 once the emit has been made (a suspended emit resumes here). */
    public int label;

    public SessionBlock(Object first, Object second, Continuation continuation, int kind) {
        super(2, continuation);
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    public SessionBlock(Object first, Continuation continuation, int kind) {
        this(first, null, continuation, kind);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Kind 16 is called with the value to emit; the others with their scope.
        return new SessionBlock(first, kind == 16 ? obj : second, completion, kind);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SessionBlock) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        if (kind == 8) {
            return runHandoffLoop(result);
        }
        ResultKt.throwOnFailure(result);
        if (kind == 16) {
            if (label == 0) {
                label = 1;
                Object emitted = ((FlowCollector) first).emit(second, this);
                if (emitted == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return emitted;
                }
            }
            return Unit.INSTANCE;
        }
        if (kind != 12) {
            throw new IllegalStateException("SessionBlock kind " + kind + " is not in the build yet");
        }
        NativeAaConnection connection = (NativeAaConnection) first;
        Closeable2 streams = (Closeable2) second;
        AppLog.info("NativeAA: session with " + streams.getDeviceName() + " (" + streams.getAddress() + ") on radio [" + streams.getLabel() + "]");
        try {
            // The Wi-Fi join exchange runs over the link, which stays up until the phone closes it.
            new WifiJoinSession(connection, streams).run();
        } catch (InterruptedException e) {
            AppLog.info("NativeAA: the session with " + streams.getAddress() + " was interrupted.");
        } finally {
            connection.sessionEnded(streams);
            streams.close();
            connection.publishState();
        }
        return Unit.INSTANCE;
    }

    /** Kind 8: the transport's report loop; a failure ends it with a log line, and the manager forgets the transport. */
    private Object runHandoffLoop(Object result) {
        HandoffConnection connection = (HandoffConnection) ((DataQueue) first).connection;
        ProjectionSessionManager manager = (ProjectionSessionManager) second;
        try {
            if (label == 0) {
                label = 1;
                Object done = connection.awaitHandoff(this);
                if (done == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return done;
                }
            } else {
                ResultKt.throwOnFailure(result);
            }
        } catch (java.util.concurrent.CancellationException e) {
            throw e;
        } catch (Exception e) {
            AppLog.warn("NativeAA: [HCT] the handoff loop stopped: " + e.getMessage());
        }
        synchronized (manager.lock) {
            if (manager.transport == connection) {
                manager.transport = null;
                manager.worker = null;
            }
        }
        connection.close();
        return Unit.INSTANCE;
    }
}

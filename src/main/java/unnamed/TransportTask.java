/*
 * Coroutine body that applies one transport event to a native session, on the manager's
 * dispatcher. The event is dropped when the transport or the session was replaced meanwhile.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class TransportTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProjectionSessionManager manager;
    public final HandoffConnection connection;
    public final NativeChannelSession session;
    public final TransportEvent event;
    public final int kind;

    public TransportTask(ProjectionSessionManager manager, HandoffConnection connection, NativeChannelSession session, TransportEvent event,
            Continuation continuation, int kind) {
        super(2, continuation);
        this.manager = manager;
        this.connection = connection;
        this.session = session;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new TransportTask(manager, connection, session, event, completion, kind);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TransportTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        synchronized (manager.lock) {
            if (manager.transport != connection || manager.session != session) {
                return Unit.INSTANCE;
            }
        }
        event.applyTo(session, connection);
        return Unit.INSTANCE;
    }
}

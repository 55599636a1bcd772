/*
 * Coroutine body that refreshes one ProjectionSession; create binds a fresh instance to the same
 * session, and invoke builds one and runs its body at once, so each call performs the refresh
 * synchronously and returns the unit value.
 */
package unnamed;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SessionRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProjectionSession session;

    public SessionRefreshCoroutine(ProjectionSession session, Continuation continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SessionRefreshCoroutine(session, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        SessionRefreshCoroutine coroutine = (SessionRefreshCoroutine) create((CoroutineScope) p1, (Continuation) p2);
        Unit u = Unit.INSTANCE;
        coroutine.invokeSuspend(u);
        return u;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // ys2.G receives the resumed result before the refresh runs.
        ResultKt.throwOnFailure(result);
        ProjectionSession.refresh(6, session, true);
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine body that refreshes one ProjectionSession; create binds a fresh instance to the same
 * session, and invoke builds one and runs its body at once, so each call performs the refresh
 * synchronously and returns the unit value.
 */
package unnamed;

public final class SessionRefreshCoroutine extends tn2 implements SuspendFunction2 {
    public final ProjectionSession session;

    public SessionRefreshCoroutine(ProjectionSession session, z60 continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final z60 create(Object obj, z60 continuation) {
        return new SessionRefreshCoroutine(session, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        SessionRefreshCoroutine coroutine = (SessionRefreshCoroutine) create((CoroutineScoped) p1, (z60) p2);
        UnitObject u = UnitObject.INSTANCE;
        coroutine.invokeSuspend(u);
        return u;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // ys2.G receives the resumed result before the refresh runs.
        ys2.G(result);
        ProjectionSession.refresh(6, session, true);
        return UnitObject.INSTANCE;
    }
}

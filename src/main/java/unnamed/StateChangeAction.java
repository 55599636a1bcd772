/*
 * A queued connection change of BlinkServiceHelper (kind 9): when its key is still the current one
 * by the time the background thread runs it, the owning service takes over the head-unit session
 * and sets up the media lease (CompositeAction kind 11); a change already replaced does nothing.
 */
package unnamed;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateChangeAction implements Function0 {
    public final RequestKey state;
    public final Object owner;
    public final Object session;
    public final Context appContext;
    public final int kind;

    public StateChangeAction(RequestKey state, Object owner, Object session, Context appContext, int kind) {
        this.state = state;
        this.owner = owner;
        this.session = session;
        this.appContext = appContext;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        synchronized (BlinkServiceHelper.lock) {
            if (BlinkServiceHelper.currentState != state) {
                return Unit.INSTANCE;
            }
        }
        return new CompositeAction(11, owner, appContext).invoke();
    }
}

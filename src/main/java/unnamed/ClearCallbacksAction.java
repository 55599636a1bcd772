/*
 * Callback that cancels every pending post of one runnable on the dispatcher's handler; the
 * argument is ignored and the unit value is returned.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class ClearCallbacksAction extends Lambda implements Function1 {
    public final DefaultDispatcher2 holder;
    public final DispatchRunnable removeCallback;

    public ClearCallbacksAction(DefaultDispatcher2 dispatcher, DispatchRunnable cancelAction) {
        super(1);
        this.holder = dispatcher;
        this.removeCallback = cancelAction;
    }

    @Override
    public final Object invoke(Object obj) {
        this.holder.handler.removeCallbacks(this.removeCallback);
        return Unit.INSTANCE;
    }
}

/*
 * Continuation for a suspending call. invokeSuspend stores the resumed result, flags the label,
 * and re-enters SuspendOps.awaitResult with itself as the only non-null argument. No other field
 * is written here.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class CoroutineStateMachine extends ContinuationImpl {
    public StateHolder holder;
    public StateSource source;
    public StateContext context;
    public Function1 firstCallback;
    public Function1 secondCallback;
    public Object value;
    public StateChannel channel;
    public Object result;
    public int label;

    public CoroutineStateMachine(ContinuationImpl completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the call as resumed rather than started anew.
        this.label |= Integer.MIN_VALUE;
        return SuspendOps.awaitResult(null, null, null, null, null, null, this);
    }
}

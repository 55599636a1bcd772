/*
 * Saves the progress of a suspended TypedHolder.runLogged call. On resume it stores the result,
 * sets the sign bit of label and calls runLogged again with this object.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UfContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public SetupStep state;
    public final TypedHolder host;

    public UfContinuation(TypedHolder host, ContinuationImpl continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return host.runLogged(null, null, this);
    }
}

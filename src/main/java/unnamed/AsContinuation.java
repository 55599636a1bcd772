/*
 * Saves the progress of a suspended NearbyClient.perform call. When resumed, it stores the result,
 * sets the sign bit of label and calls perform again with this object.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public ContinuationState pendingState;
    public final NearbyClient receiver;

    public AsContinuation(NearbyClient receiver, ContinuationImpl continuation) {
        super(continuation);
        this.receiver = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return receiver.perform(null, null, null, this);
    }
}

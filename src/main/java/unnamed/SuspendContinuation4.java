/*
 * Continuation frame for RetryRunner.retryUntilCancelled: saves the resumed result, sets the sign
 * bit of label, then re-enters that method passing itself.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation4
    extends ContinuationImpl {

    public int label;
    public final RetryRunner owner;
    public Object result;

    public SuspendContinuation4(RetryRunner owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        result = $result;
        label |= Integer.MIN_VALUE;
        return owner.retryUntilCancelled(this);
    }
}

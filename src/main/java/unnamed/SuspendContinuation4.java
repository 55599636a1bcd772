/*
 * Continuation frame for TaggedHolder.retryUntilCancelled: saves the resumed result, sets the sign
 * bit of label, then re-enters that method passing itself.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation4
    extends ContinuationImpl {

    public int label;
    public final TaggedHolder owner;
    public Object result;

    public SuspendContinuation4(TaggedHolder owner, ContinuationImpl completion) {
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

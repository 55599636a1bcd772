/*
 * Resume point for owner.handle: invokeSuspend records the delivered value, sets the sign bit of
 * label to mark a resume, and calls handle again with itself as continuation.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadResultContinuation extends ContinuationImpl {
    public final MediaSessionHandler owner;
    public Object result;
    public int label;

    public ReadResultContinuation(MediaSessionHandler owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.handle(null, null, this);
    }
}

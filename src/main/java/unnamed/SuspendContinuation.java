/*
 * Continuation that stores the resume state of SizeLimitedCache.load and enters load again when
 * resumed.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public AaEvent stateMachine;
    public BooleanHolder flowCollector;
    public Object result;
    public int label;
    public final SizeLimitedCache owner;

    public SuspendContinuation(SizeLimitedCache sizeLimitedCache, ContinuationImpl continuation) {
        super(continuation);
        this.owner = sizeLimitedCache;
    }

    @Override // unnamed.BaseContinuation
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label and then calls load with this continuation and null arguments,
        // following the usual coroutine convention for resuming a state machine.
        this.label |= Integer.MIN_VALUE;
        return this.owner.load(null, null, this);
    }
}

/*
 * Suspension frame for ThrottledCollector.emit that stores the resumed result and re-enters emit
 * with itself as the continuation.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object L$1;
    public final ThrottledCollector emitter;
    public ThrottledCollector L$0;

    public EmitContinuation(ThrottledCollector collector, ContinuationImpl completion) {
        super(completion);
        this.emitter = collector;
    }

    @Override // unnamed.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the high bit of label marks this frame as resumed, so emit can tell a resumption
        // from a fresh call and continue from the saved label.
        this.label |= 0x80000000;
        return this.emitter.emit(null, this);
    }
}

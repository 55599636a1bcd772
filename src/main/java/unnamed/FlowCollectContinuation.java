/*
 * A continuation that resumes EmitCollector.emit. It keeps the collector, a pending value and the
 * label for that call.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {
    public final EmitCollector flow;
    public int label;
    public EmitCollector collector;
    public Object pendingValue;
    public Object result;

    public FlowCollectContinuation(EmitCollector flow, ContinuationImpl completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Records the resumed value, sets the top bit of label, and re-enters emit with a null
        // value and this object.
        result = value;
        label |= 0x80000000;
        return flow.emit(null, this);
    }
}

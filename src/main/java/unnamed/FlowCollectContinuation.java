/*
 * A continuation that resumes FlowCollector.emit. It keeps the collector, a pending value and the
 * label for that call.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowCollectContinuation extends ContinuationImpl {
    public final FlowCollector flow;
    public int label;
    public FlowCollector collector;
    public Object pendingValue;
    public Object result;

    public FlowCollectContinuation(FlowCollector flow, ContinuationImpl completion) {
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

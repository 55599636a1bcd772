/*
 * Resumption frame for ProcessRules.evaluate. It stores the result, sets the top bit of label and
 * re-enters evaluate on its owner with null arguments and itself.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegatingContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ProcessRules owner;

    public DelegatingContinuation(ProcessRules processRules, ContinuationImpl continuation) {
        super(continuation);
        owner = processRules;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.evaluate(null, null, this);
    }
}

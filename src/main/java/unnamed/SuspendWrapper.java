/*
 * Continuation that holds awaitSettled's saved fields, result and label between suspensions.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class SuspendWrapper extends ContinuationImpl {
    public Function0 first;
    public Function0 second;
    public Function2 third;
    public Function0 fourth;
    public long offset;
    public final ZbtConnector connector;
    public Object result;
    public int label;

    public SuspendWrapper(ZbtConnector connector, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.connector = connector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets label's top bit after storing result, then calls awaitSettled again with null
        // arguments and this object, so both values reach that call.
        this.label |= Integer.MIN_VALUE;
        return this.connector.awaitSettled(null, null, null, null, this);
    }
}

/*
 * Continuation that holds awaitSettled's saved fields, result and label between suspensions.
 */
package unnamed;

public final class SuspendWrapper extends BaseContinuation {
    public Supplier first;
    public Supplier second;
    public SuspendFunction2 third;
    public Supplier fourth;
    public long offset;
    public final ZbtConnector connector;
    public Object result;
    public int label;

    public SuspendWrapper(ZbtConnector connector, BaseContinuation baseContinuation) {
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

/*
 * Continuation that resumes BluetoothStatusWaiter.awaitBluetoothStatus and passes itself in, so
 * that method can read back the stored label and result.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl {
    public final BluetoothStatusWaiter body;
    public int label;
    public Object result;

    public SuspendingContinuation(BluetoothStatusWaiter waiter, ContinuationImpl continuation) {
        super(continuation);
        this.body = waiter;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit and keeps the low bits of the label, so awaitBluetoothStatus can tell
        // this resume call apart.
        this.label |= Integer.MIN_VALUE;
        return this.body.awaitBluetoothStatus(null, this);
    }
}

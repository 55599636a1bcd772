/*
 * Runs a two-argument suspend block as a one-shot state machine: the first resume starts the block
 * with the stored receiver and this continuation, and a later resume returns the value it is
 * given.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class BlockContinuation extends ContinuationImpl {

    public final Function2 block;

    public final Continuation receiver;

    public int label;

    public BlockContinuation(Continuation continuation, CoroutineContext coroutineContext, Function2 suspendFunction2, Continuation continuation2) {
        super(continuation, coroutineContext);
        this.block = suspendFunction2;
        this.receiver = continuation2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // label 0 means not started, 1 means the block was started and may have suspended, and 2
        // means finished; any other resume fails.
        int i = this.label;
        if (i != 0) {
            if (i != 1) {
                ErrorThrower.throwIllegalState("This coroutine had already completed");
                return null;
            }
            this.label = 2;
            ResultKt.throwOnFailure(obj);
            return obj;
        }
        // label is set before the block runs, so if the block suspends, the next resume takes the
        // label 1 branch and returns its argument as the result.
        this.label = 1;
        ResultKt.throwOnFailure(obj);
        Function2 suspendFunction2 = this.block;
        CoroutineIntrinsics.checkArity(2, suspendFunction2);
        return suspendFunction2.invoke(this.receiver, this);
    }
}

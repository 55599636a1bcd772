/*
 * Single-step state machine that runs block with receiver, passing itself as the continuation.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class CoroutineBlock2 extends h82 {
    public int label;
    public final Function2 block;
    public final Continuation receiver;

    public CoroutineBlock2(Continuation completion, Continuation receiver, Function2 block) {
        super(completion);
        this.block = block;
        this.receiver = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Label 0 starts the block and moves to 1; resuming at 1 moves to 2 and hands back the
        // result; any later resume reports through wr.d and returns null.
        int i = this.label;
        if (i != 0) {
            if (i == 1) {
                this.label = 2;
                ResultKt.throwOnFailure(result);
                return result;
            }
            wr.d("This coroutine had already completed");
            return null;
        }
        this.label = 1;
        ResultKt.throwOnFailure(result);
        Function2 block = this.block;
        block.getClass();
        ys2.a(2, block);
        return block.invoke(this.receiver, this);
    }
}

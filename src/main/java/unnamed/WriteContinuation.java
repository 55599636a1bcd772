/*
 * Holds the saved locals of one suspended write routine on ContinuationOwner, namely its stream,
 * offset and state. invokeSuspend records the result it is resumed with and calls owner.resume
 * with this object so the routine can continue.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.io.IOException;
import java.io.OutputStream;

public final class WriteContinuation extends ContinuationImpl {
    public OutputStream output;
    public long offset;
    public int state;
    public final ContinuationOwner owner;
    public DeferredJob sink;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) throws IOException {
        this.result = result;
        this.label = label | 0x80000000;
        return owner.resume(null, null, 0L, this);
    }

    public WriteContinuation(ContinuationOwner owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
}

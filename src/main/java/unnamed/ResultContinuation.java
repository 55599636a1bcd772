/*
 * Resume object for Channel.receiveCatching: invokeSuspend records the result, sets the sign bit
 * of flags and calls receiveCatching again with itself. A COROUTINE_SUSPENDED marker is passed
 * through unchanged; any other result is wrapped in ValueHolder3.
 */
package unnamed;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.channels.Channel;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public final Channel owner;
    public Object result;
    public int flags;

    public ResultContinuation(Channel channel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = channel;
    }

    @Override // BaseContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        Object receiveCatching = this.owner.receiveCatching(null, 0, 0L, this);
        if (receiveCatching == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return receiveCatching;
        }
        return new ValueHolder3(receiveCatching);
    }
}

/*
 * Resumption object that stores the result delivered to a suspended sendPreamble call and
 * re-enters that method with itself as the continuation.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;

/* Continuation state for ConnectionArbiter.sendPreamble. */
public final class SuspendCallback extends ContinuationImpl {
    public final ConnectionArbiter owner;
    public Function0 caller;
    public Object result;
    public int state;
    public long savedOffset;

    public SuspendCallback(ConnectionArbiter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The result is stored first. Setting the top bit of state before re-entering sendPreamble
        // with null arguments lets that method tell a resumption from a fresh call.
        this.state |= 0x80000000;
        return owner.sendPreamble(null, null, 0L, this);
    }
}

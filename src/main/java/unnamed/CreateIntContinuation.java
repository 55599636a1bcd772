/*
 * Suspend-lambda body of arity three. invoke builds a fresh instance holding a Session and an int
 * and runs it at once; invokeSuspend passes the incoming result to ResultKt.throwOnFailure, then pairs the two
 * values into a Pair.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Pair;
import kotlin.jvm.functions.Function3;

public final class CreateIntContinuation extends SuspendLambda implements Function3<Object, Object, Object, Object> {

    public ProjectionEventSource owner;
    public int value;

    public CreateIntContinuation(Continuation completion) {
        super(3, completion);
    }

    @Override
    public final Object invoke(Object owner, Object value, Object completion) {
        ProjectionEventSource owner2 = (ProjectionEventSource) owner;
        // value must be a Number, else ClassCastException; a new instance per call keeps separate
        // calls from sharing owner and value.
        int value2 = ((Number) value).intValue();
        Continuation completion2 = (Continuation) completion;
        CreateIntContinuation continuation = new CreateIntContinuation(completion2);
        continuation.owner = owner2;
        continuation.value = value2;
        return continuation.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ProjectionEventSource owner = this.owner;
        int value = this.value;
        ResultKt.throwOnFailure(result);
        return new Pair(owner, new Integer(value));
    }
}

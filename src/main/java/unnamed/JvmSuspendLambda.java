/*
 * Java-side view of the Kotlin runtime's suspend-lambda bases, which Kotlin code may not name
 * directly (they are internal to kotlin-stdlib). SuspendLambdaBase and RestrictedSuspendLambdaBase
 * in Kotlin build on these; failure() makes the raw failed-result value that invokeSuspend takes.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedSuspendLambda;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class JvmSuspendLambda extends SuspendLambda {
    protected JvmSuspendLambda(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }

    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public abstract static class Restricted extends RestrictedSuspendLambda {
        protected Restricted(int arity, Continuation<Object> completion) {
            super(arity, completion);
        }
    }
}

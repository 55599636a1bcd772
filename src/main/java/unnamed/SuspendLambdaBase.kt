/*
 * Bases for hand-written suspend lambdas in Kotlin: the served runtime's SuspendLambda and
 * RestrictedSuspendLambda (through JvmSuspendLambda), with the resumed result handed to doResume
 * in its raw form (the value, or the failure that ResultChecks.throwOnFailure rethrows).
 */
package unnamed

import kotlin.coroutines.Continuation

abstract class SuspendLambdaBase(arity: Int, completion: Continuation<Any?>?) : JvmSuspendLambda(arity, completion) {
    final override fun invokeSuspend(result: kotlin.Result<Any?>): Any? = doResume(rawResult(result))

    abstract fun doResume(result: Any?): Any?
}

abstract class RestrictedSuspendLambdaBase(completion: Continuation<Any?>?, arity: Int = 2) : JvmSuspendLambda.Restricted(arity, completion) {
    final override fun invokeSuspend(result: kotlin.Result<Any?>): Any? = doResume(rawResult(result))

    abstract fun doResume(result: Any?): Any?
}

private fun rawResult(result: kotlin.Result<Any?>): Any? = result.exceptionOrNull()?.let { JvmSuspendLambda.failure(it) } ?: result.getOrNull()

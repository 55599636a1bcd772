/*
 * A continuation that resumes through a dispatcher: yieldNow stores the result in state and hands
 * the continuation to its dispatcher, which runs it to resume the caller.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher

class DispatchedTaskContinuation(
    @JvmField val dispatcher: CoroutineDispatcher,
    @JvmField val continuation: Continuation<Any?>,
) : Continuation<Any?> by continuation, Runnable {
    @JvmField
    var state: Any? = null

    @JvmField
    var resumeMode = 0

    override fun run() {
        continuation.resumeWith(kotlin.Result.success(state))
    }
}

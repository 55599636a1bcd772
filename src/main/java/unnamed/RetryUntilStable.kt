/*
 * Calls AdbShell.isStable for sourceId in a loop, counting consecutive successes and suspending
 * 250 ms after each check until the count reaches 2.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Polls every 250 ms until the check succeeds twice in a row.
class RetryUntilStable(val sourceId: Int, completion: Continuation<Any?>?) : SuspendLambdaBase(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Keeps the count across suspensions, since the local is rebuilt from it when the body resumes
     * at label 1.
     */
    var savedIterations = 0
    var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST") val completion = completion as Continuation<Any?>
        return RetryUntilStable(sourceId, completion)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<Any?>) as RetryUntilStable).doResume(Unit)
    }

    override fun doResume(result: Any?): Any? {
        var workerIterations: Int
        when (label) {
            0 -> {
                ResultChecks.throwOnFailure(result)
                workerIterations = 0
            }
            1 -> {
                workerIterations = savedIterations
                ResultChecks.throwOnFailure(result)
            }
            else -> {
                StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        while (workerIterations < 2) {
            val isStable = AdbShell.isStable(sourceId)
            if (isStable) {
                workerIterations++
            } else {
                // Any failure restarts the count: stable, unstable, stable, stable gives 1, 0, 1,
                // 2, so four checks and four delays, about one second.
                workerIterations = 0
            }
            savedIterations = workerIterations
            label = 1
            // The delay also follows the second success, so the loop ends only after that last
            // wait.
            val delayed = CoroutineDelays.delay(250L, this)
            val suspended = COROUTINE_SUSPENDED
            if (delayed === suspended) {
                return suspended
            }
        }
        return Unit
    }
}

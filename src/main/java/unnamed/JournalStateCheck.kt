/*
 * Runs one of two suspendable tasks chosen by caseId, each with a single suspension point. Case 0
 * updates WifiScanManager and schedules its control loop, waits for that watchJob if one exists, and returns true
 * when the journal is not empty. Case 1 runs closeExplicitly (ShizukuAdbCoroutine.kt) wrapped in
 * ConnectionRecoveryContinuation on the io dispatcher and returns its result unchanged.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers

class JournalStateCheck(completion: Continuation<Any?>?, val caseId: Int) : SuspendLambdaBase(1, completion), Function1<Any?, Any?> {
    var label = 0

    /**
     * p1 is the completion; a fresh instance with the same caseId starts from label 0, and any
     * caseId other than 0 runs case 1.
     */
    override fun invoke(p1: Any?): Any? {
        val caseId = caseId
        val unit = Unit
        val completion = p1 as Continuation<Any?>
        return when (caseId) {
            0 -> JournalStateCheck(completion, 0).doResume(unit)
            else -> JournalStateCheck(completion, 1).doResume(unit)
        }
    }

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST") val completion = completion as Continuation<Any?>
        return when (caseId) {
            0 -> JournalStateCheck(completion, 0)
            else -> JournalStateCheck(completion, 1)
        }
    }

    override fun doResume(result: Any?): Any? {
        val caseId = caseId
        val suspended = COROUTINE_SUSPENDED
        when (caseId) {
            0 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        WifiScanManager.updateState()
                        WifiScanManager.scheduleRecoveryJob()
                        val j = WifiScanManager.watchJob
                        // With no pending job, label stays 0 and the journal is read straight away
                        // without suspending.
                        if (j != null) {
                            label = 1
                            if (suspend { j.join() }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                                return suspended
                            }
                        }
                    }
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> {
                        StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Reached either directly or after resuming at label 1, so when a job exists the
                // journal is read only after it finishes.
                return !WifiScanManager.journal.isEmpty()
            }
            else -> {
                var value = result
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(value)
                        val context = WifiScanManager.context
                        label = 1
                        val task: suspend () -> Any? = { closeExplicitly(context) }
                        // The withContext result is returned as is, including COROUTINE_SUSPENDED,
                        // so the caller suspends too; when resumed at label 1, the delivered value
                        // becomes the result.
                        value = CoroutineUtil.withContext(Dispatchers.IO, ConnectionRecoveryContinuation(task, null, 0), this)
                    }
                    1 -> ResultChecks.throwOnFailure(value)
                    else -> {
                        StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }
        }
    }
}

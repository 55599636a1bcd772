/*
 * The job that a block runs in under HeadunitUtils.withTimeout: it is the block's scope and its
 * completion. When the deadline fires first (run), it cancels the block with a TimeoutError naming
 * itself; it completes once, with the block's result or a CompletedWithError, runs the dispose
 * handlers (the scheduled deadline) and, when the caller was left suspended, resumes the caller.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class TimeoutJob(@JvmField val time: Long, @JvmField val continuation: Continuation<Any?>) :
    Continuation<Any?>, CoroutineScope, Runnable {

    @JvmField
    val job: CompletableJob = Job(continuation.context[Job])

    override val context: CoroutineContext = continuation.context + job

    override val coroutineContext: CoroutineContext get() = context

    private var completed = false
    private var cancelCause: TimeoutError? = null
    private val handlers = ArrayList<DisposeHandler>()

    /** The deadline fired: the block is cancelled unless the job has completed already. */
    override fun run() {
        val error = TimeoutError("Timed out waiting for $time ms", this)
        synchronized(this) {
            if (completed || cancelCause != null) return
            cancelCause = error
        }
        job.cancel(error)
    }

    fun disposeOnCompletion(handler: DisposeHandler) {
        synchronized(this) {
            if (!completed) {
                handlers.add(handler)
                return
            }
        }
        handler.invoke(null)
    }

    /**
     * Completes the job with the proposed state and returns its final state: after the deadline
     * fired that is a CompletedWithError holding this job's TimeoutError. Completing twice throws.
     */
    fun makeCompletingOnce(proposed: Any?): Any? {
        val state: Any?
        val toDispose: List<DisposeHandler>
        synchronized(this) {
            check(!completed) { "Job $this is already complete or completing" }
            completed = true
            val cause = cancelCause
            state = if (cause != null) CompletedWithError(cause, false) else proposed
            toDispose = ArrayList(handlers)
            handlers.clear()
        }
        for (handler in toDispose) handler.invoke(null)
        if (state is CompletedWithError) job.completeExceptionally(state.cause) else job.complete()
        return state
    }

    /** The block finished after suspending: the caller resumes with its result or failure. */
    override fun resumeWith(result: kotlin.Result<Any?>) {
        val failure = result.exceptionOrNull()
        val state = makeCompletingOnce(if (failure != null) CompletedWithError(failure, false) else result.getOrNull())
        continuation.intercepted().resumeWith(
            if (state is CompletedWithError) kotlin.Result.failure(state.cause)
            else kotlin.Result.success(HeadunitUtils.unboxState(state)),
        )
    }

    override fun toString(): String = "TimeoutJob($time ms)"
}

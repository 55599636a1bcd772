/*
 * Runs one of several startup steps chosen by kind, using captured as the input that step needs.
 * Kind 0 waits up to ten seconds for a true result, kinds 1 and 2 hand a projection view to a task
 * on the default dispatcher, and any other kind waits up to three seconds.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import com.evtavan.openheadunit.view.ProjectionView
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.CoroutineScope

internal class StartupSuspendLambda(
    private val captured: Any?,
    private val kind: Int,
) {
suspend operator fun invoke(): Any? = when (kind) {
    0 -> {
        val ok = withTimeoutOrNull(10_000L) { ConnectionMonitorJob(0, 0).run() }
        // Any result other than true, including null, fails the step. It throws the IOException
        // stored in captured's value, or a new one if that value is null.
        if (ok != true) {
            throw ((captured as ValueHolder4).value as IOException?) ?: IOException("Shizuku did not start")
        } else {
            Unit
        }
    }
    // Kinds 1 and 2 differ only in the view type passed and the task code, 8 or 9.
    1 -> withContext(
        Dispatchers.Default, SuspendTask(captured as GlProjectionView, null, 8) as suspend CoroutineScope.() -> Any?
    )
    2 -> withContext(
        Dispatchers.Default, SuspendTask(captured as ProjectionView, null, 9) as suspend CoroutineScope.() -> Any?
    )
    else ->  withTimeoutOrNull(3_000L) { DelayedCallContinuation(captured as CompletableDeferred<Any?>, 3)(this) }
}
    }

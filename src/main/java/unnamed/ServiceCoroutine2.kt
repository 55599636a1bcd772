/*
 * Dispatches on kind to one service action, casting first and second to the types that kind
 * expects, so a wrong pairing throws ClassCastException. Kind 0 passes a command on, kind 1 copies
 * the native service's state into a shared reference, kind 2 forwards an event, and other kinds
 * run SuspendTask2 kind 9 on the main dispatcher.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class ServiceCoroutine2(
    val kind: Int,
    val first: Any,
    val second: Any,
) {
    suspend fun run(): Any? {
        when (kind) {
            0 -> {
                val aapService = first as AapService
                aapService.commands.g(second as ServiceCommand)
            }
            1 -> {
                val nativeService = first as NativeAaService
                @Suppress("UNCHECKED_CAST")
                val result = second as Ref.ObjectRef<Any?>
                // Read into a local once so that the null check and the call use the same value.
                val startJob = nativeService.startJob
                if (startJob != null) {
                    startJob.F()
                }
                // Read the current state under the service's lock
                synchronized(nativeService.lock) {
                    result.element = nativeService.state.value
                }
            }
            2 -> (first as SessionController).handleEvent(second as SessionEvent)
            else -> return withContext(Dispatchers.Main) { SuspendTask2(first, second, 9).run() }
        }
        // Kinds 0 to 2 return Unit; only the fallback returns a task result.
        return Unit
    }
}

/*
 * Binds a vendor service on the main thread, then waits for a binder and returns the binder of the
 * module its toolkit reports.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import android.content.Context
import android.os.IBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class VendorServiceLoader(
    private val bindState: BooleanHolder,
    private val context: Context,
    private val provider: DeferredTask,
    private val scope: CompletableDeferred<Any?>,
) {

    suspend fun load(): IBinder {

        withContext(Dispatchers.Main) {
            ServiceBindingCoroutine(bindState, context, provider, null, 0).invokeSuspend(Unit)
        }
        // bindState is read only after binding returns, and false ends the call with an exception.
        if (!bindState.value) {
            error("FYT vendor service could not be bound")
        }


        // withTimeout throws TimeoutCancellationException if no binder arrives within 5000 ms.
        val binder = withTimeout(5_000) {
            DelayedCallContinuation(scope, 1)(this)
        } as IBinder

        // A local ToolkitInterface object is used directly; otherwise calls go through the proxy.
        val toolkit =
            binder.queryLocalInterface("com.syu.ipc.IRemoteToolkit") as? IRemoteToolkit
                ?: RemoteToolkitProxy(binder)
        return toolkit.queryModule()?.binder ?: error("FYT main module unavailable")
    }

}

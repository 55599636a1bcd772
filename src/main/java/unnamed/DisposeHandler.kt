/*
 * Completion handler that releases a handle once a job completes, such as the scheduled deadline of
 * a timeout job that finished early.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle

class DisposeHandler(@JvmField val handle: DisposableHandle, @JvmField val kind: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = handle.dispose()
}

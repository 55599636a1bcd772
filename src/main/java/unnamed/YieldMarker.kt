/*
 * Marks the context of a dispatch made by yieldNow when the dispatcher needed none, so the
 * dispatcher can tell a yield apart from an ordinary resume.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class YieldMarker : AbstractCoroutineContextElement(Key) {
    @JvmField
    var dispatcherWasUnconfined = false

    companion object Key : CoroutineContext.Key<YieldMarker>
}

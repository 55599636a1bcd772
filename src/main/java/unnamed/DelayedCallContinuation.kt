/*
 * Wraps one await on a Completer as a coroutine body that can be launched in a scope; an exception
 * from await reaches the caller unchanged because nothing here catches it.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/** Awaits the completer; kinds 1 to 3 hand back its result, the others return Unit. */
class DelayedCallContinuation(
    private val completer: CompletableDeferred<Any?>,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Any kind outside 1 to 3, negative values included, falls to the else branch and behaves
        // exactly like kind 0.
        when (kind) {
            0 -> {
                completer.await()
                return Unit
            }
            1 -> return completer.await()
            2 -> return completer.await()
            3 -> return completer.await()
            else -> {
                completer.await()
                return Unit
            }
        }
    }
}

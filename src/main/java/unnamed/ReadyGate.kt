/*
 * Suspends runAndCommit until the target is ready to take a resource.
 */
package unnamed

fun interface ReadyGate {
    suspend fun await()
}

/*
 * Plans retries of connection targets: each target's attempt runs on the scheduler after its
 * delay (CoroutineTask stage 5), one pending retry per target.
 */
package unnamed

class ReconnectPlanner(val executor: DelayedActionScheduler) {
    /** Targets retried so far, by tag. */
    val attempts = HashMap<String, Int>()

    @Synchronized
    fun noteAttempt(tag: String): Int {
        val n = (attempts[tag] ?: 0) + 1
        attempts[tag] = n
        return n
    }
}

/*
 * The action the reconnect planner's scheduler runs for a pending target: counts and logs the
 * attempt, then runs it.
 */
package unnamed

class TargetRetry(private val planner: ReconnectPlanner, private val tag: String, private val target: PendingTarget) : () -> Unit {
    override fun invoke() {
        val n = planner.noteAttempt(tag)
        AppLog.info("ReconnectPlanner: retrying $tag (attempt $n)")
        target.attempt()
    }
}

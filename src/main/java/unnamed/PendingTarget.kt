/*
 * A connection target waiting for a retry: its key in the reconnect planner's scheduler, the delay
 * (key) in ms, and the attempt to run.
 */
package unnamed

class PendingTarget(val key: Long, val attempt: () -> Any?) : ActionKey()

/*
 * Watches the wakes sent to the phone over HCT: each wake stays pending until a WPP session
 * arrives for it. CoroutineTask stage 0 checks a wake 30 s after it went out and, when it is still
 * pending, the latest wake, no session or reconnect is running and canReconnect allows it, calls
 * reconnect, which records the cause and hands the wake to the reconnect action.
 */
package unnamed

class WakeWatchdog(
    val canReconnect: () -> Any?,
    private val reconnectAction: (RequestOutcome, WakeEvent) -> Unit,
) {
    /** Which wakes still wait for their WPP session; callers lock on it for a consistent view. */
    class Tracker {
        private val pending = HashSet<Int>()
        @Volatile var activeSession: Any? = null
        @Volatile var reconnecting = false
        @Volatile var stopped = false

        @Synchronized
        fun sent(wake: WakeEvent) {
            pending.add(wake.number)
        }

        /** A WPP session arrived: every wake sent so far is answered. */
        @Synchronized
        fun answered(session: Any) {
            pending.clear()
            activeSession = session
            reconnecting = false
        }

        @Synchronized
        fun isPending(wake: WakeEvent): Boolean = wake.number in pending
    }

    val wakeTracker = Tracker()

    companion object {
        @JvmStatic
        fun reconnect(watchdog: WakeWatchdog, cause: RequestOutcome, wake: WakeEvent) {
            val tracker = watchdog.wakeTracker
            synchronized(tracker) {
                if (tracker.stopped || tracker.reconnecting) return
                tracker.reconnecting = true
            }
            AppLog.warn("NativeAA: [HCT] reconnecting after wake #" + wake.number + " (" + cause + ")")
            watchdog.reconnectAction(cause, wake)
        }
    }
}

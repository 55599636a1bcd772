/*
 * The queue of link attempts that a ZBT settle wait (SessionCoroutine selector 3) is started for:
 * the context it runs in, whether it still runs, the number of its current attempt, and the status
 * of the link it drives, which the direct-plan probe reads before it starts.
 */
package unnamed

import android.content.Context

class LinkQueue(val context: Context) {
    @Volatile var active = true
    /** The current attempt; a wait started for an older one no longer counts. */
    @Volatile var generation = 0
    val status = Status()

    /** What the queue's link is doing: any of these keeps the direct-plan probe from starting. */
    class Status {
        @Volatile var busy = false
        @Volatile var paused = false
        @Volatile var connecting = false
        @Volatile var blocked = false

        fun isBusy() = busy
        fun isPaused() = paused
        fun isConnecting() = connecting
        fun isBlocked() = blocked
    }
}

/*
 * The clock that handoff timings are read from: DEFAULT is the elapsed-realtime clock, so the
 * times survive wall-clock changes.
 */
package unnamed

import android.os.SystemClock

fun interface HandoffClock {
    fun now(): Long

    companion object {
        @JvmField
        val DEFAULT = HandoffClock { SystemClock.elapsedRealtime() }
    }
}

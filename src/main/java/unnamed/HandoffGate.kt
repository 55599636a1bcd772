/*
 * Lets one native AA handoff run at a time: the report loop claims it under its lock (active,
 * with the start time), begin names the handoff while the claim holds, and reset frees it for the
 * next report. A closed gate is never claimed again.
 */
package unnamed

class HandoffGate {
    @JvmField @Volatile var closed = false
    @JvmField @Volatile var active = false
    @JvmField var pending: Any? = null
    @JvmField var target: Any? = null
    @JvmField var startedAt = 0L

    /** The handoff's name from describe while the claim holds; null once closed or not claimed. */
    fun begin(describe: () -> String): String? = synchronized(this) {
        if (closed || !active) null else describe().also { target = it }
    }

    fun reset() = synchronized(this) {
        active = false
        pending = null
        target = null
    }
}

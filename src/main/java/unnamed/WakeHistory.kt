/*
 * The wakes sent to the phone, newest last, shared by everything that sends or checks a wake: a
 * wake is only still worth a reconnect while it is the latest one recorded.
 */
package unnamed

class WakeHistory {
    /** A recorded wake and why it was sent. */
    class Entry(val wake: WakeEvent, val reason: String)

    private val entries = ArrayDeque<Entry>()

    @Synchronized
    fun record(wake: WakeEvent, reason: String): Entry {
        val entry = Entry(wake, reason)
        entries.addLast(entry)
        // Only the recent wakes matter; the oldest are dropped.
        while (entries.size > 16) entries.removeFirst()
        return entry
    }

    @Synchronized
    fun latest(): Entry? = entries.lastOrNull()

    companion object {
        @JvmField
        val shared = WakeHistory()
    }
}

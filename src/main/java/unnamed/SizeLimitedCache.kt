/*
 * Combines an LRU cache that counts size in units with a single-session slot, and both share the
 * one map field. The Long constructor installs an access-ordered LinkedHashMap, which get, put and
 * trimToSize use. acquireSession, release and containsEntry treat the same field as the current
 * AaEvent, so one instance cannot fill both roles at once. put adds sizeOf units, replaces any
 * existing entry, then evicts least-recently-used entries until currentSize fits maxSize,
 * reporting each removal through entryRemoved. Most members synchronize on the instance.
 */
package unnamed

import java.util.LinkedHashMap

open class SizeLimitedCache {

    var maxSize: Long = 0

    // Holds either the LRU map of entries or the current session
    var map: Any? = null

    /**
     * The size of this cache in units. Not necessarily the number of elements.
     */
    var currentSize: Long = 0
        @Synchronized get() = field

    constructor(maxSize: Long) {
        // With access order set to true, get moves entries to the tail, so iteration starts at the
        // least recently used entry.
        map = LinkedHashMap<Any?, Entry?>(100, 0.75f, true)
        this.maxSize = maxSize
    }

    /**
     * This form leaves map null, which suits the session role.
     */
    constructor()

    @Synchronized
    fun containsEntry(key: AaEvent): Boolean = (map as AaEvent?) == key

    // True when event is the current session and now lies within 3000 of its timestamp
    fun isRecent(event: AaEvent, now: Long): Boolean {
        if (containsEntry(event)) {
            val elapsed = now - event.timestamp
            // The window includes both 0 and 3000. An event at 1000 is recent for any now in
            // 1000..4000, and a now earlier than the timestamp is not.
            if (0L <= elapsed && elapsed < 3001L) {
                return true
            }
        }
        return false
    }

    @Synchronized
    fun get(key: Any?): Any? {
        val entry = (map as LinkedHashMap<Any?, Entry?>).get(key)
        return entry?.value
    }

    open fun sizeOf(value: Any?): Int = 1

    /**
     * The session is released unless hit is true after em returns; em gets SwitchTask kind 14,
     * which sets hit. The finally block also runs when em throws or is cancelled.
     */
    suspend fun load(key: AaEvent, em: ResumableTask): Any? {
        var hit = BooleanHolder()
        val result = try {
            em(SwitchTask(hit, 14))
        } finally {
            if (!hit.value) {
                release(key)
            }
        }
        return result
    }

    @Synchronized
    fun evictAll() {
        this.maxSize++
        this.currentSize++
        map = null
    }

    @Synchronized
    fun incrementSize() {
        this.currentSize++
    }

    open fun entryRemoved(key: Any?, value: Any?) {}

    @Synchronized
    fun put(key: Any?, value: Any?): Any? {
        // A value whose size reaches maxSize is reported as removed and never stored. For example,
        // maxSize 10 rejects a size of 10.
        val valueSize = sizeOf(value).toLong()
        if (valueSize >= maxSize) {
            entryRemoved(key, value)
            return null
        }
        if (value != null) {
            currentSize += valueSize
        }
        // A null value stores a null wrapper and adds no size.
        val wrapper = if (value != null) Entry(value, valueSize.toInt()) else null
        val previous = (map as LinkedHashMap<Any?, Entry?>).put(key, wrapper)
        if (previous != null) {
            currentSize -= previous.size.toLong()
            // Putting the same value again replaces its wrapper without calling entryRemoved.
            if (previous.value != value) {
                entryRemoved(key, previous.value)
            }
        }
        trimToSize(maxSize)
        return previous?.value
    }

    @Synchronized
    fun acquireSession(
        callback: List<String>?,
        sessionType: Int?,
        timeoutMs: Int?,
        maxRetries: Long,
        attempt: Boolean
    ): AaEvent? {
        // Each given filter must pass: type in 1..5, timeout 2, and a callback list containing the
        // marker string. A null filter counts as passing, and any failing filter clears the slot
        // through evictAll.
        if ((sessionType == null || sessionType in 1..5) &&
            ((timeoutMs == null || timeoutMs == 2) && (callback == null || callback.contains("WIRELESS-ANDROID-AUTO-AA")))
        ) {
            // A new AaEvent is created only when attempt is set, the callback list holds the
            // marker, and no session is currently held.
            if (attempt && callback != null && callback.contains("WIRELESS-ANDROID-AUTO-AA") && (map as AaEvent?) == null) {
                val event = WifiControlEvent.BluetoothReport("report " + this.maxSize, maxRetries)
                map = event
                return event
            }
            return null
        }
        evictAll()
        return null
    }

    @Synchronized
    fun release(event: AaEvent) {
        // Only the event that currently holds the session can clear it. Any other event is
        // ignored.
        if ((map as AaEvent?) == event) {
            evictAll()
        }
    }

    @Synchronized
    fun trimToSize(maxSize: Long) {
        // Evicts from the head, which is the least recently accessed entry, until the size fits
        // the given limit.
        while (currentSize > maxSize) {
            val iterator = (map as LinkedHashMap<Any?, Entry?>).entries.iterator()
            val toEvict = iterator.next()
            val entry = toEvict.value
            currentSize -= (entry?.size ?: 0).toLong()
            val key = toEvict.key
            iterator.remove()
            entryRemoved(key, entry?.value)
        }
    }
}

/*
 * The readings of a native link that a warning shows next to its message (adapter, bond, HFP and
 * socket states, as name and value), in the order they were put.
 */
package unnamed

class LinkDiagnostics {
    private val readings = LinkedHashMap<String, Any?>()

    @Synchronized
    fun put(name: String, value: Any?): LinkDiagnostics {
        readings[name] = value
        return this
    }

    @Synchronized
    fun summary(): String =
        if (readings.isEmpty()) "no link readings" else readings.entries.joinToString("; ") { it.key + "=" + it.value }
}

/*
 * The shared empty set: a fresh session's pending set, and the default handed to
 * SharedPreferences.getStringSet when no set is stored yet. Equal to every other empty set.
 */
package unnamed

object EmptyValues : Set<Nothing> by emptySet() {
    val EMPTY: Set<String>
        get() = this

    override fun equals(other: Any?): Boolean = other is Set<*> && other.isEmpty()

    override fun hashCode(): Int = 0

    override fun toString(): String = "[]"
}

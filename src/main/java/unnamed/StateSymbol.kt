/*
 * A named marker that coroutine state code compares by identity, never by its text (CLOSED,
 * COMPLETING_WAITING_CHILDREN, SEALED, ...); kind groups the markers of one state machine.
 */
package unnamed

class StateSymbol(@JvmField val symbol: String, @JvmField val kind: Int) {
    override fun toString(): String = "<$symbol>"
}

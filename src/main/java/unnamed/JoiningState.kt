/*
 * The wireless stack's state while a phone is still joining: the link being brought up, which
 * ConnectionArbiter aborts when a wireless attempt takes over without stopping the stack.
 */
package unnamed

class JoiningState(@JvmField val pendingLink: PendingLink?)

/** A link under way that can be dropped before it is up. */
fun interface PendingLink {
    fun abort()
}

/*
 * The one refusal a TypedHolder remembers: which peer refused and until when (in the clock of the
 * caller's now) it counts. PeerId names a peer by its address.
 */
package unnamed

typealias PeerId = String

data class PeerRefusal(val peer: PeerId, val expiresAt: Long)

/*
 * A network the unit remembers by name, with its password kept only as a SHA-256 hex string, a
 * description and the identifier it was saved under.
 */
package unnamed

data class StoredNetwork(val name: String, val passwordHash: String, val description: String, val identifier: String)

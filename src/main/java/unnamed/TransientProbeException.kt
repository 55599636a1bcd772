/*
 * A module probe failed in a way worth retrying at once (the module's port was not up yet).
 */
package unnamed

class TransientProbeException(message: String, cause: Throwable? = null) : Exception(message, cause)

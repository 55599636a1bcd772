/*
 * ConnectionArbiter.judgeNetwork's result: how stable the network's identity is, the record to
 * store (null keeps none) and a message for the log, or null when there is nothing to say.
 */
package unnamed

class NetworkVerdict(@JvmField val stability: IdentityStability, @JvmField val known: KnownNetwork?, @JvmField val message: String?)

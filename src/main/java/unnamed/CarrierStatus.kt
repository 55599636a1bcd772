/*
 * What is known about the external Bluetooth (ZBT) module route: the last greeting probe, the last
 * TCP reachability result and the running module session's state. ZbtConnector holds this object's
 * monitor while it probes; attemptGeneration lets only the newest attempt record a result.
 */
package unnamed

import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.atomic.AtomicLong

object CarrierStatus {
    /** A probe result is reused for this long. */
    const val CACHE_MS = 60000L

    @Volatile var zbtProbe: ZbtProbe? = null
    /** Set by the running ZbtSession: opening (no channel yet) and live (a channel is up). */
    @Volatile var sessionOpening = false
    @Volatile var sessionLive = false
    @Volatile private var tcpResultAt = 0L
    @Volatile private var tcpReachable = false
    val attemptLock = Any()
    /** RegistryToken ids, and the tokens registered and active, guarded by lock. */
    @JvmField val nextId = AtomicLong()
    @JvmField val lock = Any()
    @JvmField val registered = HashSet<RegistryToken>()
    @JvmField val active = HashSet<RegistryToken>()
    val attemptGeneration = AtomicLong()

    /** Some registered token is active. */
    @JvmStatic
    fun isActive(): Boolean = synchronized(lock) { active.isNotEmpty() }

    /** A module session is opening but has no channel yet. */
    fun isConnecting(): Boolean = sessionOpening

    /** A module session runs with a live channel. */
    fun isConnected(): Boolean = sessionLive

    fun cachedResult(now: Long, bluetooth: Boolean): Boolean? {
        if (bluetooth) {
            val probe = zbtProbe ?: return null
            return if (now - probe.timestamp < CACHE_MS) probe.confirmed else null
        }
        return if (tcpResultAt != 0L && now - tcpResultAt < CACHE_MS) tcpReachable else null
    }

    fun recordResult(now: Long, reachable: Boolean) {
        tcpResultAt = now
        tcpReachable = reachable
    }

    /** Whether the module's port accepts a connection; a refusal is worth a quick retry. */
    fun probeTcp(active: () -> Boolean): Boolean {
        if (!active()) throw ProbeAbortedException()
        return try {
            Socket().use { it.connect(InetSocketAddress(ZbtGreeting.HOST, ZbtGreeting.port), 1000) }
            true
        } catch (e: ConnectException) {
            throw TransientProbeException("the module port refused", e)
        } catch (e: Exception) {
            false
        }
    }
}

/*
 * AapService's search for phones on the local network, the scan role of TaggedHolder: a scan
 * probes every address of the head unit's IPv4 /24 for the phone's Android Auto port (5277) and
 * the wireless launcher's port (5289), hands each open port to the listener, and ends with
 * onScanFinished. Scans that find nothing are counted, so the listener can back off.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Receives what a scan finds, and its end. */
interface DiscoveryListener {
  fun onScanFinished(oneShot: Boolean)

  fun onServiceFound(host: String, port: Int, socket: Socket?)
}

/** Runs the scans for the service and counts those that found nothing. */
class DiscoveryManager(@JvmField val service: AapService) {
  @Volatile @JvmField var idleScanCount: Int = 0

  private val loop = ScanHandler(service, this).also { it.listener = TaggedHolder(0, this, it) }

  /**
   * The discovery loop (TaggedHolder's scan role) while the wireless server listens in automatic
   * search mode; null otherwise. It ends when the server goes or a session comes (continueDiscovery).
   */
  val discoveryLoop: ScanHandler?
    get() = loop.takeIf { service.wireless.serverSocket != null && ServiceContainer.from(service).settings.connectionMode == ConnectionMode2.AUTO }

  fun hasActiveSession(): Boolean = service.hasActiveSession()

  /** One scan of the /24; an open port's socket stays open for the listener. */
  suspend fun scan(listener: DiscoveryListener, oneShot: Boolean) {
    AapService.scanInProgress.value = true
    val found = withContext(Dispatchers.IO) {
      val prefix = localPrefix()
      if (prefix == null) emptyList() else coroutineScope {
        (1..254).flatMap { last -> listOf(5277, 5289).map { port -> async { probe("$prefix.$last", port) } } }.awaitAll()
      }.filterNotNull()
    }
    idleScanCount = if (found.isEmpty()) idleScanCount + 1 else 0
    for ((host, port, socket) in found) {
      listener.onServiceFound(host, port, socket)
    }
    listener.onScanFinished(oneShot)
  }

  private fun probe(host: String, port: Int): Triple<String, Int, Socket>? {
    val socket = Socket()
    return try {
      socket.connect(InetSocketAddress(host, port), 300)
      Triple(host, port, socket)
    } catch (e: Exception) {
      socket.close()
      null
    }
  }

  /** The first three octets of the first non-loopback IPv4 address, or null. */
  private fun localPrefix(): String? {
    for (nif in NetworkInterface.getNetworkInterfaces() ?: return null) {
      for (address in nif.inetAddresses) {
        if (address is Inet4Address && !address.isLoopbackAddress) {
          return address.hostAddress!!.substringBeforeLast('.')
        }
      }
    }
    return null
  }
}

/** The scan loop's side: its service (scope and network-change flag) and the listener it reports to. */
class ScanHandler(@JvmField val owner: AapService, @JvmField val manager: DiscoveryManager) {
  @JvmField var listener: DiscoveryListener? = null

  /** Starts a scan now: false when one is already in flight; later scans follow as onScanFinished schedules them. */
  fun kick(oneShot: Boolean): Boolean {
    if (AapService.scanInProgress.value) return false
    val found = listener ?: return false
    AapService.scanInProgress.value = true
    owner.scope.launch { manager.scan(found, oneShot) }
    return true
  }
}

/** Refreshes the service's phone search: its discovery loop scans now; forced, a scan in flight is followed by another at once. */
object ScanController {
  @JvmStatic
  @Suppress("UNUSED_PARAMETER")
  fun refresh(wifi: DiscoverySession, force: Boolean, defaults: Int) {
    if (wifi.scanner.discoveryLoop?.kick(false) == false && force) wifi.service.networkChanged = true
  }
}

/** Waits delayMs, then scans again for the handler's listener (continueDiscovery). */
@Suppress("UNUSED_PARAMETER")
fun ScanBlock(delayMs: Long, handler: ScanHandler, manager: DiscoveryManager, completion: Any?, arity: Int): suspend CoroutineScope.() -> Unit = {
  handler.continueDiscovery(delayMs, manager)
}

/** Runs a session with the phone found at host over the probe's socket, or dials it when there is none. */
@Suppress("UNUSED_PARAMETER")
fun ConnectBlock(host: String, socket: Socket?, manager: DiscoveryManager, completion: Any?, arity: Int): suspend CoroutineScope.() -> Unit = {
  withContext(Dispatchers.IO) {
    val session = manager.service.session
    if (socket == null) {
      session.connect(host, AapService.PHONE_PORT)
    } else {
      socket.tcpNoDelay = true
      session.start(socket.getInputStream(), socket.getOutputStream(), socket, "$host:${AapService.PHONE_PORT}")
    }
  }
}

/*
 * Runs one AA Wi-Fi handoff over a local socket in the reserved namespace. It resolves the watched
 * phone address through the observer and records it as the observer's phone. It then connects,
 * checks who owns the socket's other end, writes the address and preamble, opens a WPP session and
 * hands the socket to the handoff's transport scope. checkHandoffCurrent runs between blocking
 * steps, so a handoff that has been replaced stops before it touches the socket again. The socket
 * sits in handoffContext.socketRef while the job runs, and it is shut down and closed once scope
 * returns or any step throws.
 */
package unnamed

import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.Build
import android.os.SystemClock

import com.evtavan.openheadunit.aap.protocol.proto.Wireless
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import unnamed.CarProtocolUtils.normalizeBluetoothAddress
import unnamed.HandoffConnection.checkHandoffCurrent
import unnamed.HandoffConnection.connectSocket
import unnamed.WppOpeningHandshake.openWppSession

internal class WifiHandoffJob(
    private val observer: BluetoothStatusObserver,
    private val event: AaEvent,
    private val handoffContext: HandoffConnection,
    private val beforeConnect: () -> Unit
) {
    suspend fun run(scope: CoroutineScope) {
        val address = observer.awaitWatchedAddress(event)
        // The validator rejects an address not chosen for this handoff before any observer state
        // changes.
        if (handoffContext.validator(address) != true) throw IOException("HCT: phone was not selected for this handoff")
        synchronized(observer.lock) {
            check(!observer.closed)
            val normalized = normalizeBluetoothAddress(address)
                ?: throw IOException("HCT: invalid watched address")
            // A phone other than the one recorded means the old state belongs to another peer, so
            // reset clears the tracker and the pending waiter and fires onStop before the new
            // address is stored. The same address keeps its state.
            if (observer.phoneAddress != null && observer.phoneAddress != normalized) observer.reset()
            observer.phoneAddress = normalized
        }
        val socket = LocalSocket()
        var watchdog: Job? = null
        try {
            socket.inputStream
            // Publishing the socket makes it reachable from the shared context for as long as the
            // handoff runs; the finally block takes it out again.
            handoffContext.socketRef.set(socket)
            checkHandoffCurrent(handoffContext, observer, this.event, address)
            // The event must still be valid on the current elapsed-realtime clock, so a stale
            // event never reaches connect.
            if (!observer.reportTracker.isRecent(this.event, SystemClock.elapsedRealtime())) {
                throw IOException("HCT: AA event expired before socket handoff")
            }
            val addr = LocalSocketAddress("goc_rfcom", LocalSocketAddress.Namespace.RESERVED)
            // On API 30 and above, connectSocket performs the connect together with beforeConnect.
            // Older releases set a 1 s read timeout and call beforeConnect just before connecting
            // directly.
            if (Build.VERSION.SDK_INT >= 30) {
                connectSocket(handoffContext, socket, addr, beforeConnect)
            } else {
                socket.soTimeout = 1_000
                beforeConnect()
                socket.connect(addr)
            }
            checkHandoffCurrent(handoffContext, observer, this.event, address)
            // Only a system daemon (uid below 10000) may serve the AA socket
            val peerUid = socket.peerCredentials.uid
            if (peerUid !in 0..<10_000) {
                throw IOException("HCT: local AA socket is not owned by a system daemon")
            }
            // The watchdog belongs to the caller's scope and lives from here until the opening
            // succeeds; the finally block cancels it on every failure path.
            watchdog = scope.launch(Dispatchers.Default) { closeSocketOnCancellation(socket) }
            checkHandoffCurrent(handoffContext, observer, this.event, address)
            // Reading the watched address again catches a phone switch that happened while the
            // socket was connecting.
            if (observer.awaitWatchedAddress(this.event) != address) {
                throw IOException("HCT: peer changed before handoff")
            }
            // The waiter is created before the address is written and is given to the preamble
            // sender with a 1000 ms limit.
            val report = observer.newReportWaiter()
            // The address is sent without separators as ASCII, so "01:23:45:67:89:0A" becomes the
            // 12 bytes "0123456789 0A" written together as "01234567890A".
            socket.outputStream.write(address.replace(":", "").toByteArray(Charsets.US_ASCII))
            socket.outputStream.flush()
            ConnectionArbiter.INSTANCE.sendPreamble(report, ActionCallback(handoffContext, 2) as () -> Boolean, 1000L)
            checkHandoffCurrent(handoffContext, observer, this.event, address)
            // The opening gets an absolute deadline 3 s after the current elapsed-realtime.
            val handshake = openWppSession(
                socket.inputStream, socket.outputStream, handoffContext.listener() as Wireless.WifiVersionRequest,
                SystemClock.elapsedRealtime() + 3_000L,
                SocketClosure(socket)
            )
            checkHandoffCurrent(handoffContext, observer, this.event, address)
            if (observer.awaitWatchedAddress(this.event) != address) {
                throw IOException("HCT: peer changed during opening")
            }
            // The watchdog is dropped here because the socket is about to pass to the transport.
            watchdog!!.cancel(null); watchdog = null
            checkHandoffCurrent(handoffContext, observer, this.event, address)
            // Zero removes the read timeout set on older releases, so reads after the handoff
            // block with no limit.
            socket.soTimeout = 0
            handoffContext.pendingState.accept(address)
            handoffContext.runner()
            Log4.i("NativeAA: [HCT] WPP 1.7 accepted; continuing Wi-Fi handoff")
            handoffContext.scope(LocalSocketTransport(handshake, socket, address))
        } finally {
            watchdog?.cancel(null)
            // Clear the shared reference only while it still holds this socket
            while (!handoffContext.socketRef.compareAndSet(socket, null) &&
                handoffContext.socketRef.get() === socket
            ) Unit
            // Each shutdown and the close are wrapped on their own, so a failure in one still lets
            // the others run.
            runCatching { socket.shutdownInput() }
            runCatching { socket.shutdownOutput() }
            runCatching { socket.close() }
        }
    }
}

/**
 * The opening's watchdog: blocking connects and reads do not hear of cancellation, so when the
 * caller's scope is cancelled the socket is closed under them. A cancellation of the watchdog alone
 * (the opening went through, or failed on its own) leaves the socket as it is.
 */
private suspend fun CoroutineScope.closeSocketOnCancellation(socket: LocalSocket) {
    try {
        awaitCancellation()
    } finally {
        if (coroutineContext.job.parent?.isActive == false) {
            runCatching { socket.shutdownInput() }
            runCatching { socket.close() }
        }
    }
}

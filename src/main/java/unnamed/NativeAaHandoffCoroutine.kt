/*
 * Serves one accepted socket and runs a loop that turns Bluetooth status reports into socket
 * handoffs. A socket is served only after a session is claimed under
 * the server lock, and that session is always closed afterwards. The handoff loop takes reports
 * one at a time and waits for each to become ready. A gate lets only one handoff run at once, and
 * it is reset after every attempt so the next report can claim it.
 */
package unnamed

import android.os.SystemClock
import java.io.File
import java.io.IOException
import java.net.Socket
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import android.os.Handler
import android.os.Looper
import kotlin.coroutines.Continuation

internal suspend fun serveAcceptedSocket(
    server: AaServer,
    socket: Socket,
    route: SocketRoute,
    identity: ClientIdentity,
    callback: ConnectionCallback,
    options: SocketOptions,
) {
    var session: ClientSession? = null
    // The session is set only inside the claim block while the server lock is held, so it stays
    // null when the claim does not run the block.
    synchronized(server.lock) {
        route.claim { session = server.openSession(socket, callback, options) }
    }
    val claimed = session
    if (claimed == null) {
        SocketRegistry.removeSocket(socket)
        try {
            socket.close()
        } catch (e: Exception) {
        }
        try {
            socket.close()
        } catch (e: Exception) {
        }
        // Only routed sockets raise an error when nothing is claimed; direct sockets return
        // quietly.
        if (route != SocketRoutes.DIRECT) throw RouteRejectedException()
        return
    }
    // This becomes null whenever describeSocket gives null.
    server.currentIdentity = server.describeSocket(socket)?.let { ClientIdentity(claimed, it) }
    SocketRegistry.removeSocket(socket)
    try {
        if (route == SocketRoutes.DIRECT) {
            server.serveDirect(socket, identity, callback)
        } else {
            server.serveRouted(socket, RoutedSession(route, claimed), identity, callback)
        }
    } finally {
        // This sits in finally, so the claimed session is closed even when serving throws or is
        // cancelled.
        server.closeSession(claimed)
    }
}

internal suspend fun runAaHandoff(
    holder: HandoffConnection,
    scope: CoroutineScope,
) {
    val observer = BluetoothStatusObserver(
        holder.context,
        ActionCallback(holder.listener, 0),
        ActionCallback(holder.predicate, 0),
    )
    holder.session = observer
    try {
        withContext(Dispatchers.Main.immediate) { holder.bindObserver(observer) }
        // The holder can close while the observer is being bound on the main thread, so this is
        // checked after the switch.
        if (holder.closed) return
        // A timeout gives null and raises IOException, and the outer finally still stops the
        // observer.
        withTimeoutOrNull(3000L) { observer.pendingResult.await() }
            ?: throw IOException("Bluetooth status service did not connect within 3 s")
        val reportJob = scope.launch(Dispatchers.IO) { holder.watchReports(observer) }
        try {
            AppLog.i("NativeAA: [HCT] observing AA reports; no local socket opened yet")
            for (report in observer.eventChannel) {
                if (holder.closed || !scope.isActive) break
                // Wait until the connection is ready or the report is no longer pending.
                while (!holder.closed && scope.isActive && !holder.isReadyForHandoff() &&
                    observer.reportTracker.isRecent(report, SystemClock.elapsedRealtime())
                ) {
                    // It polls every 50 ms, so a report that stops being pending is noticed within
                    // about one interval.
                    delay(50L)
                }
                // The wait can end for any of its four conditions, so the report is started only
                // if the holder is open, ready and the report is still pending.
                if (holder.closed || !holder.isReadyForHandoff() ||
                    !observer.reportTracker.isRecent(report, SystemClock.elapsedRealtime())
                ) {
                    observer.reportTracker.release(report)
                    continue
                }
                val gate = holder.gate
                // The gate is claimed under its own lock. The claim fails while another handoff is
                // active or the gate is closed, and a successful claim clears the old pending
                // value and target.
                val started = synchronized(gate) {
                    if (gate.closed || gate.active) {
                        false
                    } else {
                        gate.pending = null
                        gate.target = null
                        gate.active = true
                        gate.startedAt = HandoffClock.DEFAULT.now()
                        true
                    }
                }
                if (!started) {
                    observer.reportTracker.release(report)
                    continue
                }
                val handoff = holder.gate.begin { report.toString() }
                // When begin gives nothing, the socket and gate are released so the next report
                // can start.
                if (handoff == null) {
                    observer.reportTracker.release(report)
                    holder.shutdownSocket()
                    holder.gate.reset()
                    continue
                }
                try {
                    holder.handoff(observer, report, scope)
                } catch (e: CancellationException) {
                    // Cancellation ends the loop only when the holder closed or the scope stopped;
                    // otherwise it counts as cancelling this one handoff.
                    if (holder.closed || !scope.isActive) throw e
                    holder.dispatch(null) { holder.onHandoffCancelled(handoff) }
                } catch (e: Exception) {
                    // This rethrows if the coroutine itself was cancelled, so a shutdown is not
                    // reported as a failed handoff.
                    currentCoroutineContext().ensureActive()
                    if (holder.closed) break
                    AppLog.w("NativeAA: [HCT] handoff stopped: " + e.message + "; no automatic socket retry")
                    holder.dispatch(null) { holder.onHandoffFailed(handoff) }
                } finally {
                    holder.shutdownSocket()
                    holder.gate.reset()
                }
            }
        } finally {
            reportJob.cancel()
            holder.status.value = null
        }
    } finally {
        holder.shutdownSocket()
        // NonCancellable lets stop run even while the calling coroutine is being cancelled.
        withContext(NonCancellable + Dispatchers.Main.immediate) { observer.close() }
        holder.session = null
    }
}

/** The handoff loop as the block that HandoffConnection.awaitHandoff runs in a scope of its own. */
class NativeAaHandoffCoroutine(private val holder: HandoffConnection, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = runAaHandoff(holder, scope)
}

/** Starts the HCT status observer on the main thread (SuspendTask2 case 1). */
private fun HandoffConnection.bindObserver(observer: BluetoothStatusObserver) {
    SuspendTask2(this, observer, null, 1).invokeSuspend(Unit)
}

/** Logs the manufacturer's last report and its age every 5 s while the loop runs. */
private suspend fun HandoffConnection.watchReports(observer: BluetoothStatusObserver) {
    while (!closed && !observer.closed) {
        AppLog.i("NativeAA: [HCT] " + observer.describeReportAge())
        delay(5000L)
    }
}

/** Ready while the connection is open and its ready check passes. */
private fun HandoffConnection.isReadyForHandoff(): Boolean = !closed && predicate.invoke() as Boolean

/**
 * Hands the reported phone's link over through the unit's local socket (WifiHandoffJob); an open is
 * in progress from just before the socket connects. The report's slot is freed afterwards, so the
 * next report can start another handoff.
 */
private suspend fun HandoffConnection.handoff(observer: BluetoothStatusObserver, report: WifiControlEvent.BluetoothReport, scope: CoroutineScope) {
    try {
        WifiHandoffJob(observer, report, this) { synchronized(pendingState) { pendingState.opening = true } }.run(scope)
    } finally {
        observer.reportTracker.release(report)
    }
}

/** Runs block on the main thread, after what is already queued there. */
private fun HandoffConnection.dispatch(unused: Any?, block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

private fun HandoffConnection.onHandoffCancelled(handoff: String) {
    pendingState.cancelOpen()
    AppLog.i("NativeAA: [HCT] handoff $handoff cancelled")
}

private fun HandoffConnection.onHandoffFailed(handoff: String) {
    pendingState.cancelOpen()
    AppLog.w("NativeAA: [HCT] handoff $handoff failed")
}

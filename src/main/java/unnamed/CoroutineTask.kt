/*
 * Packs many unrelated suspend bodies into one callable: the stage given at construction picks
 * which body invoke runs, and the three untyped slots are cast to whatever that body expects, so a
 * wrong stage and slot pairing fails with ClassCastException only when invoked. The bodies cover
 * wake follow-up, stream session cleanup, Bluetooth connect, arming completion, event collection,
 * delayed retry, OEM app disabling, lifecycle-bound blocks, USB attach fallback, hotspot group
 * creation and socket hand-off. Every body returns Unit, and only stages 1, 4 and 7 read the input
 * argument.
 */
package unnamed

import android.bluetooth.BluetoothSocket
import android.content.Context
import android.hardware.usb.UsbDevice
import android.os.SystemClock
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.net.Socket
import java.util.concurrent.CancellationException

/**
 * Suspendable task whose body is chosen by [stage]; [primary], [secondary] and [tertiary]
 * carry the values that body works on.
 */
class CoroutineTask(
    private val stage: Int,
    private var primary: Any?,
    private var secondary: Any?,
    private val tertiary: Any?,
    private val generation: Int = 0
) : suspend (Any?) -> Any? {

    /**
     * Builds a stage 3 task, keeping the generation so a stale arming can be detected when it
     * runs.
     */
    constructor(link: NativeAaLink, generation: Int, request: ArmRequest, state: SettleState) :
        this(3, link, request, state, generation)

    /**
     * Any stage outside 0..11 falls through to stage 12. Stages 1 and 7 require input to be a
     * CoroutineScope, and stage 4 requires an EventCollector.
     */
    override suspend fun invoke(input: Any?): Any? {
        return when (stage) {
    0 -> runStage0()
    1 -> runStage1(input as CoroutineScope)
    2 -> runStage2()
    3 -> runStage3()
    4 -> runStage4(input)
    5 -> runStage5()
    6 -> runStage6()
    7 -> runStage7(input as CoroutineScope)
    8 -> runStage8()
    9 -> runStage9()
    10 -> runStage10()
    11 -> runStage11()
    else -> runStage12()
}
    }

    private suspend fun runStage0(): Any? {
        val watchdog = primary as WakeWatchdog
        val wake = secondary as WakeEvent
        val diagnostics = tertiary as LinkDiagnostics

        // The wait is cancellable, and if the job is cancelled first, no check or reconnect
        // happens.
        delay(30_000)

        // A wake still pending after 30 s without a matching WPP is reported as unconfirmed.
        if (watchdog.wakeTracker.isPending(wake)) {
            AppLog.warn("NativeAA: [HCT] wake #" + wake.number + " has no matching WPP after 30 s; no reconnect repeated; " + diagnostics.summary())
            val tracker = watchdog.wakeTracker
            // Re-checks under the tracker's lock so the decision sees one snapshot: the wake must
            // still be the latest in the shared history, with no active session, no reconnect
            // running and the tracker not stopped.
            val unconfirmed = synchronized(tracker) {
                val current = (WakeHistory.shared.latest())?.wake
                current == wake && tracker.activeSession == null && !tracker.reconnecting && !tracker.stopped
            }
            // canReconnect is consulted only after the locked check passes, and its result must be
            // a Boolean.
            if (unconfirmed && watchdog.canReconnect.invoke() as Boolean) {
                WakeWatchdog.reconnect(watchdog, RequestOutcome.WAKE_UNCONFIRMED, wake)
            }
        }
        return Unit
    }

    private suspend fun runStage1(scope: CoroutineScope): Any? {
        val session = tertiary as StreamSession

        val timeoutJob = scope.launch(Dispatchers.IO, block = SessionWatchTask(session, null))

        try {
            // The finally runs whether the await completes, fails or is cancelled, so the session
            // is always released and the watch job stopped. Without it, the watcher would outlive
            // the session.
            session.completion.await()
        } finally {
            session.release()
            timeoutJob.cancel(null)
        }

        return Unit
    }

    private suspend fun runStage2(): Any? {
        val link = primary as NativeAaLink
        val socket = secondary as BluetoothSocket
        // tertiary must be a String, and it is wrapped as "radio [...]" to label the source.
        val from = TextOutlines.closeWith(StringBuilder("radio ["), tertiary as String, ']')
        val to = link.isPreferred(link.currentDevice)
        // The call suspends until the connect task finishes on the IO dispatcher.
        withContext(Dispatchers.IO, RadioConnectTask(socket, from, true, link, to, null, null))
        return Unit
    }

    private suspend fun runStage3(): Any? {
        val pollGeneration = generation
        val link = primary as NativeAaLink
        val request = secondary as ArmRequest
        val button = request.lease
        val state = tertiary as SettleState

        // Returns without touching the link if a newer arming began, arming was already cleared,
        // or the state is CANCELLED.
        if (link.armGeneration != pollGeneration || !link.arming || state == SettleState.CANCELLED) return Unit

        // When the carrier is busy, arming either aborts with an error (the lease allows no
        // fallback) or continues on Android Bluetooth, recording the lease in BluetoothFallback.
        if (state == SettleState.CARRIER_BUSY) {
            if (!button.allowsFallback()) {
                link.arming = false
                link.startRequested = false
                link.armError =
                    "the Bluetooth module is still in use by another OHU operation; try again when it finishes"
                AppLog.warn("NativeAA: " + link.armError)
                return Unit
            }
            require(button.allowsFallback())
            BluetoothFallback.lease = button
            AppLog.warn("NativeAA: Bluetooth module still busy after 10s; using Android Bluetooth for this arming.")
        }

        // Only the arming of the current generation is completed.
        if (link.armGeneration != pollGeneration) return Unit

        link.arming = false
        // startRequested is read before being cleared, so a start requested while arming still
        // leads to a connection once armed.
        val startReq = link.startRequested
        link.setArmed(true)
        link.startRequested = false
        // Connects only with no session, the link enabled and not stopping. A saved address is
        // dialled directly, and otherwise a scan starts; with no saved address this gives scan().
        if (startReq && link.session == null && link.enabled && !link.stopping) {
            val savedDeviceAddress = link.savedDeviceAddress
            if (savedDeviceAddress != null) link.connectTo(savedDeviceAddress) else link.scan()
        }
        return Unit
    }

    private suspend fun runStage4(input: Any?): Any? {
        val collector = input as EventCollector

        val source = secondary as EventSource
        val link = tertiary as NativeAaLink
        // Suspends for as long as the source keeps collecting, passing the link and the collector
        // to the handler.
        source.collectWith(LinkEventHandler(link, collector, null, 2))
        return Unit
    }

    private suspend fun runStage5(): Any? {
        // If the task is cancelled during this 10 s wait, no retry is scheduled.
        delay(10000)
        val planner = primary as ReconnectPlanner
        val executor = planner.executor
        val target = secondary as PendingTarget
        val tag = tertiary as String
        val retry = TargetRetry(planner, tag, target)
        executor.schedule(target, target.key, retry)
        return Unit
    }

    private suspend fun runStage6(): Any? {
        val ctx = tertiary as Context
        // When the preference is off, it returns without scanning.
        if (!AppSettings(ctx).isAutoKillOemAppsEnabled()) {
            return Unit
        }

        AppLog.info("OemAppManager: autoKillOemApps is active. Scanning for conflicting apps...")
        // The scan runs on IO, and each element is then cast to OemAppStatus.
        val result = withContext(Dispatchers.IO) { ProcessRules.collectAppStatuses(ctx, false) }
        result.forEach {
            val app = it as OemAppStatus
            // Only apps that are both installed and enabled are disabled; the rest are skipped
            // without logging.
            if (app.isInstalled && app.isEnabled) {
                val m = StringBuilder("OemAppManager: Auto-disabling conflicting ")
                    .append(app.target.label)
                    .append(" (")
                TextOutlines.logTailClosed(m, app.installedPackage, ')')
                // disable must return a (Boolean, String) pair, and both parts are logged. A
                // failed disable does not stop the loop.
                val killResult = ProcessRules.disableApp(ctx, app) as Pair<*, *>
                val success = killResult.first as Boolean
                val output = killResult.second as String
                val m2 = StringBuilder("OemAppManager: Auto-disable result for ")
                    .append(app.target.label)
                    .append(": success=")
                    .append(success)
                    .append(", output=")
                TextOutlines.logTail(m2, output)
            }
        }
        return Unit
    }

    private suspend fun runStage7(scope: CoroutineScope): Any? {
        val lifecycle = secondary as androidx.lifecycle.Lifecycle
        @Suppress("UNCHECKED_CAST")
        val block = tertiary as suspend CoroutineScope.() -> Unit
        // Runs the block on the main dispatcher each time the lifecycle is started. immediate
        // skips the re-dispatch when it is already on the main thread.
        withContext(Dispatchers.Main.immediate) { lifecycle.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED, block) }
        return Unit
    }

    private suspend fun runStage8(): Any? {
        val receiver = secondary as UsbEventReceiver
        // Gives the attach activity 2 s to handle the device before the service steps in.
        delay(2000)

        val comm = primary as ProjectionSession
        // The service starts only if it is still disconnected and the wall-clock deadline has
        // passed. For example, with a deadline of 5000 and now at 4999, nothing happens.
        if (!comm.isConnected() && System.currentTimeMillis() >= UsbAttachState.activityDeadline) {
            AppLog.info("UsbAttachedActivity didn't handle ${tertiary as String}. Trying from service...")
            val service = receiver.service
            service.startFromAttach(false, service.currentConfig(), ConnectTrigger.PLUG_IN)
        }
        return Unit
    }

    private suspend fun runStage9(): Any? {
        val service = (primary as UsbEventReceiver).service
        val usbDevice = secondary as UsbDevice
        val callback = tertiary as DeviceOpenCallback

        service.openDevice(usbDevice, null, callback)
        return Unit
    }

    private suspend fun runStage10(): Any? {
        val handle = primary as HotspotHandle
        val setup = secondary as GroupSetup
        val job = tertiary as Job

        val joinTask = JobJoinTask(job, null, 16)
        // Waits up to 10 s for the job. withTimeoutOrNull yields null only on timeout, which is
        // the only way ok becomes false.
        val goneGeni = withTimeoutOrNull(10000L, joinTask)

        val ok = goneGeni != null
        val curWifi = handle.launcher.currentHandle

        // Identity checks: if the launcher's handle or group task changed during the wait, this
        // setup is stale and is aborted instead of creating a group.
        if (curWifi !== handle || handle.launcher.group.task !== setup) {
            setup.abort("the launcher was replaced while its hotspot went down")
            return Unit
        }

        // A timeout only logs a warning, and the group is still created.
        if (!ok) {
            AppLog.warn("WifiLauncherNative: this unit's hotspot had not gone down after 10s; creating the group anyway.")
        }
        setup.createGroup()
        return Unit
    }

    private suspend fun runStage11(): Any? {
        val peerCookie = primary as String
        // This key must equal the one the parked socket was held under for the identity check
        // below.
        val dialKey = peerCookie.substringBefore('%').trim('[', ']') + ":5277"
        val oldParked = secondary as Socket?

        if (oldParked == null) {
            val comm = tertiary as ProjectionSession
            comm.connect(peerCookie, 5277)
            return Unit
        }

        val held = HeldSockets.entries[dialKey]?.socket
        // If the registry now holds a different socket, or none, the parked one is not used.
        if (held !== oldParked) {
            AppLog.logParts("WifiLauncherSharedServices: ", dialKey, " is no longer held for discovery; not dialling it")
            return Unit
        }

        try {
            val comm = tertiary as ProjectionSession
            comm.attachSocket(oldParked, null, Pair(peerCookie, 5277))
            return Unit
        } catch (e: CancellationException) {
            HeldSockets.release(oldParked)
            try {
                oldParked.close()
            } catch (ignored: Exception) {}
            throw e
        }
    }

    private suspend fun runStage12(): Any? {
        val comm = primary as ProjectionSession
        val socket = secondary as Socket

        // An existing connection takes precedence, so the new client is closed on IO.
        if (comm.isConnected()) {
            AppLog.warn("WirelessServer: Already connected, dropping client from ${socket.inetAddress}")
            val closeTask = ClientCloseTask(socket, null, 0)
            withContext(Dispatchers.IO, closeTask)
            return Unit
        }

        val acceptor = tertiary as ClientAcceptor
        // elapsedRealtime is monotonic, so changes to the clock do not move the cooldown. For
        // example, with a cooldown until 12000 and now at 10500, the client is rejected with
        // 1500ms remaining.
        if (SystemClock.elapsedRealtime() < acceptor.server.exitCooldownUntil) {
            AppLog.warn("WirelessServer: Rejecting connection from ${socket.inetAddress} — user exit cooldown active (${acceptor.server.exitCooldownUntil - SystemClock.elapsedRealtime()}ms remaining)")
            val closeTask = ClientCloseTask(socket, null, 1)
            withContext(Dispatchers.IO, closeTask)
            return Unit
        }

        AppLog.info("WirelessServer: Accepted client connection from ${socket.inetAddress}. Passing to CommManager...")
        // The pending user-exit flag is cleared before the socket is handed to CommManager.
        acceptor.server.pendingUserExit = false

        comm.attachSocket(socket)
        return Unit
    }
}

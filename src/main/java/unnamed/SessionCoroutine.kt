/*
 * Starts one of several coroutine jobs picked by selector, using arg1, arg2 and argInt as that
 * job's inputs. Selectors 0 and 1 hand a flow from a wireless or session manager to a
 * FinishOnChangeCollector bound to the native activity. Selector 2 polls the adbd service state,
 * and selector 4 starts a local hotspot. Selector 3 waits for a connection attempt on a link queue
 * to settle, may start the direct-plan prober, then runs a ZbtSession on the main thread. Any
 * other selector returns the result of IRestoreService.apply, and it is the only branch that returns
 * something other than Unit.
 */
package unnamed

import android.os.SystemClock
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import java.io.File

internal class SessionCoroutine(
    private val selector: Int,
    private val arg1: Any?,
    private val arg2: Any?,
    private val argInt: Int,
    private var label: Int = 0,
) : suspend (CoroutineScope) -> Any? {
    /** The form CarPlayNativeActivity launches: manager, the attempt it was opened for, activity. */
    constructor(manager: Any?, attempt: Int, activity: Any?, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?, selector: Int) :
        this(selector, manager, activity, attempt)

    override suspend fun invoke(scope: CoroutineScope): Any? = run()

    suspend fun run(): Any? {
        when (selector) {
            0 -> {
                val counter: StateFlow<*> = (arg1 as CarPlayWirelessManager).counterBinder
                val collector = FinishOnChangeCollector(argInt, arg2 as CarPlayNativeActivity, 0)
                // This branch has no return after the collect, so it lasts exactly as long as the
                // collection does.
                counter.collect(collector)
            }
            1 -> {
                val attempts = (arg1 as CarPlaySessionManager).attemptCount
                val collector = FinishOnChangeCollector(argInt, arg2 as CarPlayNativeActivity, 1)
                attempts.collect(collector)
            }
            2 -> {
                // Polls every 250 ms; ends once adbd has been in the given state
                // without passing the check on three polls in a row
                var misses = 0
                while (misses < 3) {
                    if (SystemProps.getProperty("init.svc.adbd") == arg1 as String) {
                        // Worked case: a failed check, another failed check, then a passed check
                        // leaves misses at 0, so it takes three failures with nothing between them
                        // to end the loop.
                        if (!AdbShell.isStable((arg2 as AdbWatchState).target)) {
                            misses++
                        } else {
                            misses = 0
                        }
                    } else {
                        misses = 0
                    }
                    delay(250L)
                }
                return Unit
            }
            3 -> {
                val snapshot = arg1 as Snapshot3
                val queue = arg2 as LinkQueue
                val connector = ZbtConnector(snapshot.decision)
                val target = ZbtTarget(argInt, 1, queue)
                val listener = QueueListener(queue)
                // The result of awaitSettled is used below in two ways: it gates the probe
                // decision and it is handed to ZbtSession.
                val result = connector.awaitSettled(
                    target,
                    { SystemClock.elapsedRealtime() },
                    { delay(it) },
                    SettleHandler(connector, target, listener, 15)
                )
                // A probe outcome that was not positive is dropped once the attempt has settled
                val lastProbe = CarrierStatus.zbtProbe
                if (lastProbe != null && !lastProbe.confirmed) {
                    CarrierStatus.zbtProbe = null
                }
                // Probe logic is skipped if the attempt was cancelled, the queue is inactive, or
                // its generation has moved past argInt, the attempt this coroutine was started
                // for.
                if (result != SettleState.CANCELLED && queue.active && queue.generation == argInt) {
                    val current = ProfileInstallUtils.getClockState()
                    var startProbe = false
                    if (current.reachable == false) {
                        val busy = queue.status.isBusy()
                        val paused = queue.status.isPaused()
                        val connecting = queue.status.isConnecting()
                        val bluetoothDevice = BluetoothDeviceChecks.connectedDeviceName()
                        val bluetoothService = SerialServiceProbe.isBluetoothServiceAvailable(queue.context)
                        val blocked = queue.status.isBlocked()
                        // probeState has three values. It is false when no probe file exists. It
                        // is null when there is no stored probe, or when a negative probe is
                        // 120000 ms or older. It is true when the stored probe is positive, and
                        // false when a negative probe is less than 120000 ms old.
                        val probeState: Boolean? = if (ProbeFiles.paths.any { path ->
                                try {
                                    File(path).exists()
                                } catch (e: Exception) {
                                    false
                                }
                            }
                        ) {
                            val probe = lastProbe
                            val now = SystemClock.elapsedRealtime()
                            when {
                                probe == null -> null
                                probe.confirmed -> true
                                now - probe.timestamp < 120_000L -> false
                                else -> null
                            }
                        } else {
                            false
                        }
                        val choice = current.reachable
                        // The prober starts only if nothing is connecting, busy, paused or
                        // blocked, no Bluetooth device or service is present, and the config is
                        // enabled. Example: choice false, a probe file exists, last negative probe
                        // 30 s ago gives probeState false, so it does not start; at 3 minutes old
                        // probeState is null, so it starts.
                        if (!connecting && bluetoothDevice == null && !bluetoothService && !blocked &&
                            current.decision.isEnabled() && !busy && !paused &&
                            (
                                (choice == null && probeState != true) ||
                                (choice == false && probeState == null)
                            )
                        ) {
                            startProbe = true
                        }
                    }
                    if (startProbe) {
                        Thread({ ZbtProbe.run(false, {}) { true } }, "zbt-probe").start()
                    }
                }
                // ZbtSession runs on every path, including CANCELLED, and always on the main
                // dispatcher.
                withContext(Dispatchers.Main.immediate) {
                    ZbtSession(queue, argInt, snapshot, result).run()
                }
                return Unit
            }
            4 -> {
                HotspotController.startLocalHotspot(arg1 as HotspotController, argInt, arg2 as LocalOnlyRequest)
                return Unit
            }
            else -> {
                // label is read only in this branch.
                return (arg1 as IRestoreService).apply(
                    WifiScanManager.binderToken,
                    (arg2 as DeviceRecord).id,
                    label,
                    argInt
                )
            }
        }
    }
}

/*
 * Runs one of two coroutine bodies, chosen by kind. Kind 0 collects one flow from an array into a
 * shared channel through FinishOnChangeCollector and decrements a shared counter, and the
 * collector that brings the counter to zero closes the channel. Kind 1 turns on a Bluetooth
 * adapter on the IO dispatcher for a NativeAaConnection. It applies the result only while the
 * connection's generation still matches the one captured at launch and its controller is running,
 * and then it may resume a pending connect or scan.
 */
package unnamed

import android.bluetooth.BluetoothAdapter
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class BluetoothEnableCoroutine : suspend (CoroutineScope) -> Unit {

    private val kind: Int
    /**
     * Holds the flow's position in the array for kind 0, or the connection generation captured at
     * launch for kind 1.
     */
    private val index: Int
    private val items: Any?
    private val owner: Any?
    private val handle: Any?

    private constructor(
        kind: Int,
        index: Int,
        items: Any?,
        owner: Any?,
        handle: Any?
    ) {
        this.kind = kind
        this.index = index
        this.items = items
        this.owner = owner
        this.handle = handle
    }

    constructor(
        items: Array<Flow<*>>,
        index: Int,
        remaining: AtomicInteger,
        channel: Channel<Any?>
    ) : this(
        kind = 0,
        index = index,
        items = items,
        owner = remaining,
        handle = channel
    )

    constructor(
        owner: NativeAaConnection,
        generation: Int,
        adapter: BluetoothAdapter
    ) : this(
        kind = 1,
        index = generation,
        items = null,
        owner = owner,
        handle = adapter
    )

    override suspend fun invoke(p1: CoroutineScope) {
        if (kind == 0) {
            runIndexed()
        } else {
            runEnable(p1)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun runIndexed() {
        val pps = items as Array<Flow<*>>
        // The decrement sits in finally, so a collector that fails or is cancelled still counts as
        // finished and the channel still gets closed.
        val remaining = owner as AtomicInteger
        val channel = handle as Channel<Any?>
        try {
            pps[index].collect(FinishOnChangeCollector(channel, index))
        } finally {
            // The last flow to finish closes the shared channel.
            if (remaining.decrementAndGet() == 0) {
                channel.close(null)
            }
        }
    }

    private suspend fun runEnable(scope: CoroutineScope) {
        val lq = owner as NativeAaConnection
        val adapter = handle as BluetoothAdapter
        try {
            // The enable attempt runs on the IO dispatcher, and this coroutine suspends until an
            // AdapterEnableResult comes back, where READY means the adapter is on.
            val pp1 = withContext(Dispatchers.IO, ScanModeTask(adapter, 10)) as AdapterEnableResult

            // A newer generation or a stopped controller makes this attempt stale, so its result
            // is dropped, and finally still calls resetIfCurrent.
            if (lq.generation != index || !lq.controller.isRunning()) {
                return
            }
            lq.enabling = false
            lq.enableJob = null
            if (pp1 == AdapterEnableResult.READY) {
                AppLog.info("NativeAA: the selected Android Bluetooth adapter is ON; starting the handshake.")
                if (lq.generation == index) {
                    lq.waitingForAdapter = false
                    // r captures the pending-resume flag before setAdapterReady runs, and the flag
                    // is cleared afterwards so the resume happens at most once.
                    val r = lq.resumeAfterEnable
                    lq.setAdapterReady(true)
                    lq.resumeAfterEnable = false
                    // The resume happens only when no session is active, auto-connect is on and
                    // the connection is not stopping. A known target address is connected
                    // directly; otherwise a scan starts.
                    if (r && lq.activeSession == null && lq.autoConnect && !lq.stopping) {
                        val address = lq.targetAddress
                        if (address != null) {
                            lq.connectTo(address)
                        } else {
                            lq.startScan()
                        }
                    }
                }
            } else {
                lq.lastError = "the selected Android Bluetooth adapter did not turn on (${pp1}); enable it in system Settings"
                AppLog.warn("NativeAA: ${lq.lastError}")
                lq.resumeAfterEnable = false
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Unlike the non-READY path, an exception is recorded only when this attempt's
            // generation is still current.
            if (lq.generation == index) {
                lq.lastError = "the selected Android Bluetooth adapter could not be enabled; enable it in system Settings"
                AppLog.warn("NativeAA: ${lq.lastError}: ${e.message}")
                lq.resumeAfterEnable = false
            }
        } finally {
            resetIfCurrent(lq, scope)
        }
    }

    // Clears the pending-enable state only if it still belongs to this coroutine.
    private fun resetIfCurrent(lq: NativeAaConnection, scope: CoroutineScope) {
        // If generation is still 3 but a later launch has put its own job in enableJob, the check
        // fails and the newer attempt's state is left alone.
        if (lq.generation == index && lq.enableJob == scope.coroutineContext[Job]) {
            lq.enabling = false
            lq.enableJob = null
        }
    }
}

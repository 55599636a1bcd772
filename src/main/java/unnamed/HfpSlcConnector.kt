/*
 * Runs a ConnectionCoroutine over a Bluetooth socket as a child coroutine and limits its lifetime
 * to at most timeoutMs. After a first wait of up to 2 s, it records the device's adapter presence
 * into holder and reads the shared HFP state from stateRef. It then either waits out the remaining
 * time or stops early. The child is cancelled in finally whether run returns or throws.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

internal class HfpSlcConnector(
    private val device: BluetoothDevice,
    private val timeoutMs: Long,
    private val holder: ValueHolder4,
    private val stateRef: AtomicReference<Any>,
    private val connectionHelper: NativeAaConnection,
    private val socket: BluetoothSocket,
    private val sessionName: String
) {
    /**
     * As an extension on CoroutineScope, the launch below makes the connection coroutine a child
     * of the caller's scope.
     */
    suspend fun CoroutineScope.run() {
    val logTag = "NativeAa-HfpSlc-${device.address}"
        val slcCoroutine =
            launch(CoroutineName(logTag)) {
                ConnectionCoroutine(
                    2,
                    connectionHelper,
                    socket,
                    sessionName,
                    device,
                    stateRef
                ).invoke(this)
            }
        try {
            // For timeoutMs 10_000, this waits 2_000 and then 8_000. For 1_500, it waits 1_500 and
            // then 0.
            val firstWaitMs = minOf(2_000L, timeoutMs)
            delay(firstWaitMs)
            holder.value =
                ConnectionArbiter.linkState(
                    BluetoothDeviceChecks.isSupported(device)
                )
            // These casts expect an HfpState and an AdapterPresence. Any other type throws
            // ClassCastException, which still cancels the child through finally.
            val state = stateRef.get() as HfpState
            val presence = holder.value as AdapterPresence
            // Nothing has progressed and the device is absent: stop waiting early.
            val skipRemainder =
                (state == HfpState.IDLE || state == HfpState.BRSF) && presence == AdapterPresence.ABSENT
            if (!skipRemainder) {
                delay(timeoutMs - firstWaitMs)
            }
        } finally {
            slcCoroutine.cancel(null)
        }
    }
}

/*
 * Runs one of two jobs chosen by variant. Variant 0 recovers a lost listener, and any other value
 * marks the phone as answered and passes the call on. Recovery waits two seconds and then reopens
 * the listener while the adapter is on and retries remain. The retry count lives on the
 * connection, so it carries over between runs.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ListenerRecoveryJob(private val variant: Int, private val connection: NativeAaConnection) : suspend (Any?) -> Unit {
    constructor(connection: NativeAaConnection, completion: Continuation<*>?, variant: Int) : this(variant, connection)

    override suspend operator fun invoke(arg: Any?) {
        when (variant) {
            // The type of arg must match the variant, or the cast throws.
            0 -> recoverListener(arg as CoroutineScope)
            else -> { WifiDirectState.advanceState(ConnectStage.PHONE_ANSWERED); connection.handleAnswer(arg as IncomingCall) }
        }
    }

    private suspend fun recoverListener(scope: CoroutineScope) {
        // Recovery is skipped when the connection has stopped, the scope is cancelled or
        // auto-reconnect is off.
        if (!connection.started || !scope.isActive || !connection.autoReconnect) return
        delay(2000)
        // Retry every two seconds while this unit's Bluetooth is off
        while (true) {
            val adapter = BluetoothDeviceChecks.getAdapter(connection.context)
            // Any exception from the adapter check counts as Bluetooth being off.
            val adapterOk = try { adapter?.isEnabled == true } catch (_: Exception) { false }
            val attempts = connection.listenerRetries
            // With listenerRetries at 3, the count goes to 4 and the listener reopens; at 4, the
            // job only logs and ends.
            if (adapterOk && attempts < 4) {
                connection.listenerRetries = attempts + 1
                connection.openListener(adapter!!, "after the listener was lost")
                return
            }
            if (adapterOk) {
                AppLog.log("NativeAA: the Android Auto listener would not reopen after ${connection.listenerRetries} attempts; waiting for this unit's Bluetooth to come back.")
                return
            }
            // The same checks run before each wait, so a stop or cancel ends the loop.
            if (!connection.started || !scope.isActive || !connection.autoReconnect) return
            delay(2000)
        }
    }

}

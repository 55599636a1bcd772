/*
 * A suspend action chosen by kind, run on the scope or value it is invoked with. Kind 17 (the
 * Wi-Fi scan settings screen) re-reads WifiScanManager's state once a second while the view
 * lives, as Shizuku's permission and the ADB recovery change it without a flow of their own.
 */
package unnamed

import com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class SuspendAction(private val target: Any?, completion: Continuation<*>?, private val kind: Int) :
    suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        when (kind) {
            17 -> {
                val fragment = target as WifiScanSettingsFragment
                while (currentCoroutineContext().isActive) {
                    delay(1000L)
                    fragment.refreshScanResults()
                }
            }
            else -> throw IllegalArgumentException("SuspendAction: no action of kind $kind")
        }
    }
}

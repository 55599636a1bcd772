/*
 * A block launched on a screen's lifecycle scope that follows app state while the view lives.
 * Kind 1 (the Wi-Fi scan settings screen) renders the screen again each time WifiScanManager's
 * state changes.
 */
package unnamed

import com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class LaunchedBlock(private val target: Any?, completion: Continuation<*>?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> {
                val fragment = target as WifiScanSettingsFragment
                (WifiScanManager.state as MutableStateFlow<*>).collect { fragment.render() }
            }
            else -> throw IllegalArgumentException("LaunchedBlock: no block of kind $kind")
        }
    }
}

/*
 * Each property write is followed by waiting until the property reads back the expected value, so
 * adbd is started only after the port is set.
 */
package unnamed

import android.os.IBinder
import kotlinx.coroutines.withTimeout

/**
 * Sets adbd's TCP port through the given binder, starts or restarts adbd and
 * waits for it to be running.
 */
class AdbTcpRestarter(
    private val shellBinder: IBinder,
    private val targetPort: Int,
    private val currentMode: String
) {
    suspend operator fun invoke() {
        // A restart is issued only when the mode is exactly "running"; any other mode starts adbd
        // instead.
        val restartProp = if (currentMode == "running") "ctl.restart" else "ctl.start"
        SysProps.setProp(shellBinder, "service.adb.tcp.port", targetPort.toString())
        SysProps.awaitProp("service.adb.tcp.port", targetPort.toString())
        SysProps.setProp(shellBinder, restartProp, "adbd")
        SysProps.awaitProp("init.svc.adbd", "running")

        // If this check takes longer than 5 s, withTimeout throws TimeoutCancellationException out
        // of invoke.
        withTimeout(5_000) { retryUntilStable(targetPort) }
    }
}

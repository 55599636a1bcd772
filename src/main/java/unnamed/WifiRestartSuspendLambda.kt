/*
 * Restarts the device's WiFi by running a shell command, and returns whether it worked along with
 * the command output or a reason. It first picks a route (root, ADB or none), and may try to gain
 * root if root was granted before. If enableRootRestart is set, it refuses any route that was not
 * confirmed at setup. It then runs the disable, sleep and enable command on the IO dispatcher and
 * maps the exit code through finish.
 */
package unnamed

import android.content.Context
import android.os.Build
import com.evtavan.openheadunit.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WifiRestartSuspendLambda(
    private val context: Context,
    private val enableRootRestart: Boolean,
    private val reason: String,
) {
suspend operator fun invoke(scope: CoroutineScope): Pair<Boolean, String> {
    var route: AdbMode? = ProcessRules.detectRoute()
    // A failure to read settings counts as never granted.
    val grantedBefore = try {
        App.from(context).settings.sharedPreferences().getBoolean("wifi-restart-root-granted", false)
    } catch (e: Exception) { false }

    // Elevation is tried only when the route is not already root, root was granted earlier, the
    // SDK level is 19 or higher and CacheEntry.find() returns null. Otherwise this branch does
    // nothing.
    if (route == AdbMode.ROOT || !grantedBefore || Build.VERSION.SDK_INT < 19 || CacheEntry.find() != null) Unit
    else {
        val elevated = withContext(Dispatchers.IO) { LegacySuExecutor().isRoot() }
        if (elevated) {
            route = AdbMode.ROOT
        } else {
            // The flag is cleared only when enableRootRestart is set, so later calls skip the
            // elevation attempt. Any exception from the settings write is ignored.
            if (enableRootRestart) {
                try {
                    App.from(context).settings.sharedPreferences().edit().putBoolean("wifi-restart-root-granted", false).apply()
                } catch (e: Exception) {}
                Log4.warn("WifiStackRecovery: root is no longer granted; automatic restarts will not ask for it again.")
            }
        }
    }

    val trigger = reason

    if (route == AdbMode.NONE) {
        KeyLogUtils.logDebug("WifiStackRecovery: cannot restart WiFi (", trigger, "): no root and no local ADB.")
        return Pair(false, "no root and no local ADB")
    }

    val adbVerifiedAtSetup = try {
        App.from(context).settings.sharedPreferences().getBoolean("wifi-restart-adb-verified", false)
    } catch (e: Exception) { false }

    // Automatic restarts only go ahead on a route that was confirmed when the switch was turned on:
    // root, or ADB that was verified at that time.
    if (enableRootRestart) {
        // Because && binds tighter than ||, this reads as root, or ADB together with the verified
        // flag.
        val routeProven = route == AdbMode.ROOT || route == AdbMode.ADB && adbVerifiedAtSetup
        if (!routeProven) {
            Log4.warn(
                "WifiStackRecovery: not restarting WiFi ($trigger): the $route route was not " +
                    "proven when the switch was turned on."
            )
            return Pair(false, "route not proven at setup")
        }
    }
    Log4.warn("WifiStackRecovery: restarting WiFi via $route ($trigger).")

    val result = try {
        val cmd = "svc wifi disable && sleep 3 && svc wifi enable"
        // The task's result is taken as a pair of exit code and output text.
        withContext(Dispatchers.IO, ShellCommand(context, cmd, null)) as Pair<*, *>
    } catch (e: Exception) {
        // Any exception becomes exit code -1 with the exception's message, or its class name when
        // the message is null. finish then reports it as a failure.
        Pair(-1, e.message ?: e.javaClass.simpleName)
    }
    return finish(route, (result.first as Number).toInt(), result.second as String)
}

private fun finish(route: AdbMode?, exitCode: Int, output: String): Pair<Boolean, String> {
    // Only exit code 0 counts as success. The output is returned unchanged either way, and is cut
    // to 200 characters only in the warning log.
    val ok = exitCode == 0
    if (ok) {
        Log4.info("WifiStackRecovery: WiFi restarted via $route.")
    } else {
        Log4.warn("WifiStackRecovery: WiFi restart via $route failed (code=$exitCode): ${output.take(200)}")
    }
    return Pair(ok, output)
}

}

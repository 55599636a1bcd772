/*
 * The OEM projection apps that head units ship beside this one, and how they are looked at and
 * turned off or on again. Packages are checked in the package manager; shell commands (pgrep,
 * pm, am, pkill) run as root in the su shell (SuRootChecker, ShellJob) when root is granted,
 * else through the unit's own ADB shell (AdbShell), and not at all when neither is there (AdbMode.NONE).
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import com.evtavan.openheadunit.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ProcessRules {
    @JvmField
    val targets: List<OemAppTarget> = listOf(
        OemAppTarget("ZLink", listOf("com.zjinnova.zlink"), listOf("[z]link")),
    )

    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getApplicationInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Enabled in its manifest and not switched off by the user or pm. */
    fun isEnabled(context: Context, packageName: String): Boolean = try {
        val pm = context.packageManager
        when (pm.getApplicationEnabledSetting(packageName)) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> pm.getApplicationInfo(packageName, 0).enabled
            else -> false
        }
    } catch (e: Exception) {
        false
    }

    /** Root when root was granted or the su shell runs id, else ADB when the unit's shell answers, else NONE. */
    fun detectRoute(): AdbMode {
        if (SuRootChecker().isRoot()) return AdbMode.ROOT
        val context = App.context ?: return AdbMode.NONE
        return if (AdbShell.isAvailable(context)) AdbMode.ADB else AdbMode.NONE
    }

    suspend fun currentMode(): AdbMode = withContext(Dispatchers.IO) { detectRoute() }

    suspend fun collectAppStatuses(context: Context, scanDaemons: Boolean): List<OemAppStatus> =
        AppStatusCollector(context, scanDaemons).collect()

    suspend fun runShellCommand(context: Context, command: String): Triple<AdbMode, Int, String> = evaluate(context, command)

    /** Runs one command on the route found now: its route, exit code (-1 when none) and output. */
    suspend fun evaluate(context: Context?, command: String?): Triple<AdbMode, Int, String> = withContext(Dispatchers.IO) {
        val route = detectRoute()
        val cmd = command.orEmpty()
        try {
            when (route) {
                AdbMode.ROOT -> {
                    // In the open root shell, as SuRootChecker.runShell does, keeping its stdout.
                    val job = ShellJob(ProjectionUtils.getInstance())
                    job.stdout = ArrayList<Any>()
                    job.callbacks.add(TextLines(arrayOf(cmd)))
                    val result = job.result
                    Triple(route, result.position, (result.payload as List<*>?).orEmpty().joinToString("\n"))
                }
                AdbMode.ADB -> {
                    val lines = AdbShell.run(context!!, "$cmd; echo \"exit:\$?\"").trimEnd().lines()
                    val code = lines.last().removePrefix("exit:").toIntOrNull() ?: -1
                    Triple(route, code, lines.dropLast(1).joinToString("\n"))
                }
                AdbMode.NONE -> Triple(route, -1, "no root and no local ADB")
            }
        } catch (e: Exception) {
            Triple(route, -1, e.message ?: e.javaClass.simpleName)
        }
    }

    /** Turns the app back on: whether pm succeeded, and its output. */
    suspend fun enableApp(context: Context, status: OemAppStatus): Pair<Boolean, String> {
        val pkg = status.installedPackage ?: return Pair(false, "not installed")
        val (_, code, output) = evaluate(context, "pm enable $pkg")
        return Pair(code == 0, output)
    }

    /** Turns the app off for the user, stops it and kills the daemons it left running. */
    suspend fun disableApp(context: Context, status: OemAppStatus): Pair<Boolean, String> {
        val pkg = status.installedPackage ?: return Pair(false, "not installed")
        val kills = status.detectedDaemons.joinToString("") { "pkill -x ${AdbShell.quote(it.toString())}; " }
        val (_, code, output) = evaluate(context, "${kills}pm disable-user --user 0 $pkg && am force-stop $pkg")
        return Pair(code == 0, output)
    }
}

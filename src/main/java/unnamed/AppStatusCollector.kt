/*
 * Builds one status record per entry of ProcessRules.targets by checking the package
 * manager, the running processes and, optionally, shell pgrep. collect runs its loop on the IO
 * dispatcher and keeps the target order, while hasRunningProcess supplies the ActivityManager
 * check. Daemon scans run only when scanChildren is set, and any daemon match also marks the
 * target as running.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppStatusCollector(
    private val context: Context,
    private val scanChildren: Boolean
) {

    suspend fun collect(): List<OemAppStatus> = withContext(Dispatchers.IO) {
        val list = mutableListOf<OemAppStatus>()

        ProcessRules.targets.forEach { target ->
            // Check installation (try all package names, return the one found)
            val matchedPackageName = target.names.firstOrNull { ProcessRules.isInstalled(context, it) }
            val isInstalled = matchedPackageName != null
            // Only a name that was found installed is asked whether it is enabled; with no match
            // this stays false.
            val isEnabled = matchedPackageName != null && ProcessRules.isEnabled(context, matchedPackageName)
            
            // Check running (ActivityManager OR Daemon)
            val isRunning = hasRunningProcess(target.names)

            // Check daemon processes with pgrep, only if scanChildren is set
            val pids = if (scanChildren && (isInstalled || target.daemons.isNotEmpty())) {
                // Keeps only daemon patterns for which pgrep exits 0 with non-blank output, so the
                // stored entries are the patterns, not process ids; with daemons ["a","b"] and
                // only "a" found, the result is ["a"].
                target.daemons.filter { daemon ->
                    val cmd = "pgrep -f " + daemon
                    val (_, code, output) = withContext(Dispatchers.IO) {
                        ProcessRules.runShellCommand(context, cmd)
                    }
                    code == 0 && output.isNotBlank()
                }
            } else {
                ArrayList<String>()
            }

            list.add(
                OemAppStatus(
                    target,
                    matchedPackageName,
                    isInstalled,
                    isEnabled,
                    isRunning || pids.isNotEmpty(),
                    pids
                )
            )
        }
        list
    }

    private fun hasRunningProcess(names: List<String>): Boolean {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
            val procs = am.runningAppProcesses ?: return false
            if (procs.isEmpty()) return false
            // Matches by prefix, so a process named "pkg:remote" counts for name "pkg"; an empty
            // name list never matches.
            return procs.any { procInfo -> names.isNotEmpty() && names.any { procInfo.processName.startsWith(it) } }
        } catch (e: Exception) {
            // Any failure while reading processes is treated as not running.
            return false
        }
    }
}

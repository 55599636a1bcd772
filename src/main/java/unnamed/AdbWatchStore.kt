/*
 * The FYT Shizuku route's record of the temporary ADB TCP port it opened: the port, whether the
 * app's ADB connection on it stands, and whether it was closed on purpose. Kept in the
 * wifi-scan-option preferences; the ADB helpers below read adbd's current port, run a session's
 * work under AdbShell's recovery lock and note each step in the log.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.sync.withLock

data class AdbWatch(val port: Int, val connected: Boolean, val explicitlyClosed: Boolean)

class AdbWatchStore(context: Context) {
    private val prefs = context.getSharedPreferences("wifi-scan-option", Context.MODE_PRIVATE)

    fun load(): AdbWatch? {
        val port = prefs.getInt("adb-watch-port", -1)
        if (port < 0) return null
        return AdbWatch(port, prefs.getBoolean("adb-watch-connected", false), prefs.getBoolean("adb-watch-closed", false))
    }

    fun save(state: AdbWatch) {
        check(
            prefs.edit().putInt("adb-watch-port", state.port).putBoolean("adb-watch-connected", state.connected)
                .putBoolean("adb-watch-closed", state.explicitlyClosed).commit()
        )
    }

    fun clear() {
        check(prefs.edit().remove("adb-watch-port").remove("adb-watch-connected").remove("adb-watch-closed").commit())
    }
}

/** adbd's TCP port now: 0 when it listens on USB alone, negative when the property is unreadable. */
internal fun findAdbPort(context: Context): Int {
    val value = SystemProps.getProperty("service.adb.tcp.port") ?: return 0
    return value.trim().toIntOrNull() ?: -1
}

/** Runs one ADB session's work while holding AdbShell's recovery lock. */
internal suspend fun <T> withAdbSession(context: Context, session: AdbSession, block: suspend () -> T): T =
    AdbShell.mutex.withLock(session) { block() }

internal fun record(context: Context, message: String) {
    AppLog.i("FYT Shizuku: $message")
}

class AdbSessionConfig(val kind: Int)

/**
 * The work done over the unit's own ADB shell on the watched port: closing the temporary TCP port
 * on purpose, or bringing the app's connection on it back.
 */
class AdbSession(val config: AdbSessionConfig, val kind: Int) {
    fun closeExplicitly(context: Context, store: AdbWatchStore, closing: AdbWatch) {
        AdbShell.port = closing.port
        // adbd drops the TCP port and restarts on USB alone; the record keeps the closed state.
        AdbShell.run(context, "setprop service.adb.tcp.port -1; setprop ctl.restart adbd")
    }

    fun recover(context: Context, store: AdbWatchStore, state: AdbWatch) {
        AdbShell.port = state.port
        check(AdbShell.isAvailable(context)) { "adbd does not answer on port ${state.port}" }
        store.save(state.copy(connected = true))
    }
}

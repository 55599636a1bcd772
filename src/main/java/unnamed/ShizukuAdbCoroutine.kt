/*
 * Both suspend functions reconcile the ADB state kept in AdbWatchStore with the port that
 * findAdbPort reports now: one closes the connection on purpose, the other restores it. Each runs
 * its work through withAdbSession and returns true on success, rethrowing cancellation and turning
 * any other failure into false.
 */
package unnamed

import android.content.Context
import java.util.concurrent.CancellationException

internal suspend fun closeExplicitly(context: Context): Boolean {
    val store = AdbWatchStore(context)
    return try {
        // Turn off auto start first so the connection is not brought back up afterwards.
        check(
            context.getSharedPreferences("wifi-scan-option", Context.MODE_PRIVATE).edit()
                .putBoolean("fyt-auto-start", false)
                .commit()
        )
        // With no stored state there is nothing to close, so this counts as success.
        val expected = store.load() ?: return true
        val current = findAdbPort(context)
        check(current >= 0)
        // A different port means the stored state is stale, so it is dropped instead of closed.
        if (expected.port != current) {
            store.clear()
            return true
        }
        val closing = expected.copy(connected = false, explicitlyClosed = true)
        // The closed state is saved before the session runs, so the store shows it even if closing
        // fails.
        store.save(closing)
        val session = AdbSession(AdbSessionConfig(9), 10)
        withAdbSession(context, session) { session.closeExplicitly(context, store, closing) }
        record(context, "explicit ADB close complete")
        true
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        AppLog.d("FYT Shizuku: explicit ADB close failed", error)
        false
    }
}

internal suspend fun recoverAdb(context: Context): Boolean {
    return try {
        val store = AdbWatchStore(context)
        val state = store.load() ?: return true
        val current = findAdbPort(context)
        check(current >= 0)
        if (state.port != current) {
            store.clear()
        } else if (!state.connected) {
            val session = AdbSession(AdbSessionConfig(9), 10)
            withAdbSession(context, session) { session.recover(context, store, state) }
        }
        true
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        record(context, "ADB recovery failed")
        AppLog.d("FYT Shizuku: ADB recovery failed", error)
        false
    }
}

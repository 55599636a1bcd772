/*
 * Starts Shizuku for the wireless connection through the FYT setup, for as long as the gate
 * allows; run as a suspending block (under AdbShell.mutex by ConnectionRecoveryContinuation).
 */
package unnamed

import android.content.Context
import kotlin.coroutines.Continuation

class ShizukuStartupTask(
    private val context: Context,
    private val fytMode: Boolean,
    private val gate: () -> Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend () -> Unit {

    override suspend fun invoke() {
        FytShizukuSetup(context, fytMode, gate).setup()
    }
}

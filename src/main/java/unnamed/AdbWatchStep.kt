/*
 * Suspends on AdbShell.watch with the given context, binder, transport and state.
 */
package unnamed

import android.content.Context
import android.os.IBinder

internal suspend fun runAdbWatchStep(context: Context, binder: IBinder, transport: AdbProtocolConnection, state: AdbWatch) {
    AdbShell.watch(context, binder, transport, state)
}

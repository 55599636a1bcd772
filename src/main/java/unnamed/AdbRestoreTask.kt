/*
 * Runs the ADB watch step as the holder's logged RESTORE_ADB setup step.
 */
package unnamed

import android.content.Context
import android.os.IBinder

internal suspend fun runAdbRestore(holder: TypedHolder, context: Context, transport: AdbProtocolConnection, state: AdbWatch, binder: IBinder) {
    holder.runLogged(SetupStep.RESTORE_ADB) { runAdbWatchStep(context, binder, transport, state) }
}

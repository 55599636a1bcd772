/*
 * Writes system properties through the Shizuku shell binder (a "setprop" process in the shell's
 * identity, which the app itself lacks) and waits for properties to read back a value; used to
 * move adbd's TCP port and restart it.
 */
package unnamed

import android.os.IBinder
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import moe.shizuku.server.IShizukuService

object SysProps {
    /** Runs setprop in the binder's shell and fails when it exits with an error. */
    suspend fun setProp(shellBinder: IBinder, key: String, value: String) {
        val process = IShizukuService.Stub.asInterface(shellBinder).newProcess(arrayOf("setprop", key, value), null, null)
        val exit = process.waitFor()
        process.destroy()
        check(exit == 0) { "setprop $key failed with exit code $exit" }
    }

    /** Waits up to 5 s for the property to read the value. */
    suspend fun awaitProp(key: String, value: String) {
        withTimeout(5_000) {
            while (SystemProps.getProperty(key) != value) delay(100)
        }
    }
}

/** Waits until adbd runs and listens on the port, through the first commit's RetryUntilStable. */
@Suppress("UNCHECKED_CAST")
internal suspend fun retryUntilStable(port: Int) {
    (RetryUntilStable(port, null) as suspend (Any?) -> Any?)(null)
}

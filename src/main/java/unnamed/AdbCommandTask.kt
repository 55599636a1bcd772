/*
 * Runs one command in the unit's shell through adbd on a loopback TCP port (the connection and key
 * of ShizukuAdbConnector) and gives its exit code and its output, the command's status being read
 * from a last line that the shell appends. Any failure to connect or run propagates.
 */
package unnamed

import android.content.Context
import java.net.Socket
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

class AdbCommandTask(
    private val context: Context,
    private val port: Int,
    private val command: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /** Runs the command as a coroutine for withContext; its value is the Pair of exit code and output. */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        ::run.startCoroutineUninterceptedOrReturn(completion)

    private suspend fun run(): Pair<Int, String> {
        val holder = ValueHolder4()
        try {
            ShizukuAdbConnector()(Socket(), port, context, holder)
            val lines = (holder.value as AdbProtocolConnection).shell("$command; printf '\\n%s\\n' \$?").trimEnd().lines()
            return Pair(lines.last().trim().toIntOrNull() ?: -1, lines.dropLast(1).joinToString("\n").removeSuffix("\n"))
        } finally {
            (holder.value as AdbProtocolConnection?)?.close()
        }
    }
}

/*
 * Runs one shell command on the route found now (root, else the unit's ADB shell) and gives its
 * exit code (-1 when neither route is there) and output.
 */
package unnamed

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ShellCommand(private val context: Context, private val command: String, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Pair<Int, String> {
    override suspend fun invoke(scope: CoroutineScope): Pair<Int, String> {
        val (_, code, output) = ProcessRules.evaluate(context, command)
        return Pair(code, output)
    }
}

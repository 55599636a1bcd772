/*
 * The automation step that runs off the main thread: opens the connection to the phone at the
 * command's address on the Android Auto port through ConnectionOpener, so the session runs over
 * that socket.
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.CoroutineScope

class BackgroundCommandTask(
    private val container: ServiceContainer,
    private val command: SocketEndpoint,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppLog.info("Automation: connecting to " + command.ip)
        ConnectionOpener(null, container.connection, command.ip, AapService.PHONE_PORT, ConnectSource.USER).open()
    }
}

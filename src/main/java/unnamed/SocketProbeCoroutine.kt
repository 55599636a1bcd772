/*
 * Runs one of two suspend tasks chosen by kind, with each public constructor fixing both the kind
 * and what the shared fields hold. Kind 0 waits timeoutMillis on a DelayedAction, then calls the
 * action lambda only if nothing cancelled it and the probe lambda returns true. Kind 1 runs a
 * WppTcpSession, built from the source, socket and SSL factory, on the IO dispatcher.
 */
package unnamed

import java.net.Socket
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SocketProbeCoroutine : suspend (CoroutineScope) -> Unit {

    private val kind: Int

    private val timeoutMillis: Long

    /**
     * These are typed as Any so that both variants can share storage, and each run path casts them
     * back. For kind 0 they hold a DelayedAction and two lambdas; for kind 1 they hold a
     * SessionSource, a Socket and an SSLSocketFactory.
     */
    private val target: Any
    private val probe: Any
    private val factory: Any

    private constructor(
        kind: Int,
        timeoutMillis: Long,
        target: Any,
        probe: Any,
        factory: Any
    ) {
        this.kind = kind
        this.timeoutMillis = timeoutMillis
        this.target = target
        this.probe = probe
        this.factory = factory
    }

    constructor(target: DelayedAction, timeoutMillis: Long, probe: () -> Any?, factory: () -> Any?) : this(
        kind = 0,
        timeoutMillis = timeoutMillis,
        target = target,
        probe = probe,
        factory = factory
    )

    constructor(timeoutMillis: Long, source: SessionSource, socket: Socket, factory: SSLSocketFactory) : this(
        kind = 1,
        timeoutMillis = timeoutMillis,
        target = source,
        probe = socket,
        factory = factory
    )

    override suspend fun invoke(p1: CoroutineScope) {
        // Any kind other than 0 takes the socket path, and only the two public constructors set
        // kind, to either 0 or 1.
        when (kind) {
            0 -> runProbe()
            else -> runSocket()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun runProbe() {
        val ql1 = target as DelayedAction
        ql1.delay(timeoutMillis)
        // Runs the action only if it was not cancelled meanwhile and the probe still asks for it.
        if (!(ql1.isCancelled.invoke() as Boolean) && (probe as () -> Any?).invoke() as Boolean) {
            (factory as () -> Any?).invoke()
        }
    }

    private suspend fun runSocket() {
        val k = target as SessionSource
        val socket = probe as Socket
        val sslFactory = factory as SSLSocketFactory
        // WppTcpSession is the block passed to withContext, so it runs on the IO dispatcher and
        // this call suspends until it finishes.
        withContext(Dispatchers.IO, WppTcpSession(timeoutMillis, k, socket, sslFactory))
    }
}

/*
 * Holds the coroutine body of the wireless projection link (self mode's launch timeout, which stood
 * here too, is in SelfModeTimeout.kt). wppTcpSession wraps an accepted
 * TCP socket in client-side TLS and checks the peer's identity. It then starts a reader job that
 * feeds incoming frames into a channel, while the session loop drives the output side. On every
 * exit the reader is cancelled and the outermost socket is closed.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.evtavan.openheadunit.connection.self.PermissionTrampolineActivity
import java.io.DataInputStream
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs one TLS session over an accepted WPP TCP socket.
 */
internal suspend fun wppTcpSession(pingTimeout: Long, k: WppTcpSource, tcpSocket: Socket, sslFactory: SSLSocketFactory) {
    val source = k.source
    // Buffered channel of 16 frames linking the reader job to the session loop.
    val cause = Channel<ByteArray>(16)
    var reader: Job? = null
    // The socket closed on exit: the TLS socket once it is set up, else the raw TCP one.
    var io: Socket = tcpSocket
    try {
        // Liveness is checked before and after the handshake; returning here still runs the
        // finally block and closes the raw socket.
        if (!k.isAlive(pingTimeout)) return

        val loopbackHost = tcpSocket.inetAddress?.hostAddress
        // autoClose is true, so closing the TLS socket also closes tcpSocket; that is why io is
        // switched to it.
        val ssl = sslFactory.createSocket(tcpSocket, loopbackHost, tcpSocket.port, true) as SSLSocket
        ssl.useClientMode = true  // this side of the connection is the TLS client
        io = ssl
        ssl.soTimeout = 15000     // bounds the handshake
        ssl.startHandshake()

        if (!k.isAlive(pingTimeout)) return

        // A timeout of 0 lets session reads block without limit once the handshake is done.
        ssl.soTimeout = 0
        val tlsSession = ssl.session
        Log4.info("WppTcpServer: TLS handshake complete with ${ssl.inetAddress?.hostAddress} " +
                "(${tlsSession?.protocol}, ${tlsSession?.cipherSuite})")
        // Without a known peer the disposition falls back to UNPROVEN.
        val peer = source.holder.peer
        val disposition = peer?.disposition ?: IdentityStatus.UNPROVEN
        val verdict = HeadUnitUtils2.check(source.holder.app.context, k.endpointKey(), disposition,
            k.detectPhoneWifiBand(), k.handshakeTrace())
        // A stale verdict keeps the session going even when the flags are disabled.
        val staleGeneration = verdict is IdentityVerdict.StaleEndpoint

        // Example: not stale with flags disabled sends the verdict and returns; not stale with
        // flags enabled runs the normal session; stale stops the recorder and runs the stale
        // session.
        if (!staleGeneration && !source.holder.flags.isEnabled) {
            k.sendVerdict(ssl, verdict, source.holder.flags.isEnabled, disposition)
            return
        }
        if (staleGeneration) {
            SessionRecorder.stop(k.context, NativeAaFailure2.PHONE_HOLDS_STALE_ENDPOINT)
        }

        val input = DataInputStream(ssl.inputStream)
        val output = ssl.outputStream

        // Incoming frames are read into the channel on a separate job.
        reader = k.scope.launch(Dispatchers.IO + CoroutineName("WppTcp-Reader")) {
            k.readFrames(input, cause)
        }

        // A stale verdict without a known peer falls through to the normal session.
        if (staleGeneration && peer != null) {
            k.runStaleEndpointSession(output, cause, pingTimeout, peer)
        } else {
            k.runSession(output, cause, pingTimeout)
        }

    } catch (e: Exception) {
        Log4.error("WppTcpServer: session error: ${k.describeError(e)}", e)
    } finally {
        // The reader is cancelled before the socket is closed, and closing the socket ends any
        // read still blocked in it.
        reader?.cancel()
        try {
            io.close()
        } catch (ignored: Exception) {
        }
        Log4.info("WppTcpServer: session closed")
    }
}

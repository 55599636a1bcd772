/*
 * Reaches the external Bluetooth (ZBT) module's daemon on 127.0.0.1:3152 and greets it over the
 * first commit's ZbtByteChannel (its 16-byte-header framing; the identity frame 0x0102 names the
 * module in its field 4). probe sends the hello and waits up to three seconds for the identity;
 * open and readUntil are the probe's steps that ZbtProbe.run shares.
 */
package unnamed

import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket

object ZbtGreeting {
    const val HOST = "127.0.0.1"
    /** The daemon's port; runs and tests point it at a stand-in's port. */
    @Volatile @JvmStatic var port = 3152
    const val HELLO = 0x0101
    const val IDENTITY = 0x0102
    const val RECONNECT = 0x0103
    const val TIMEOUT_MS = 3000

    fun connect(): Socket = try {
        val address = InetSocketAddress(HOST, port)
        Socket().apply {
            connect(address, TIMEOUT_MS)
            soTimeout = 250
        }
    } catch (e: ConnectException) {
        throw TransientProbeException("nothing listens on $HOST:$port", e)
    }

    /** The module's frames over the connected socket: other frames to onFrame, data frames to onData. */
    fun open(socket: Socket, onFrame: (Any?, Any?) -> Any?, onData: (Any?) -> Any?): ZbtByteChannel =
        ZbtByteChannel(socket.getInputStream(), socket.getOutputStream(), onFrame, onData, object : Transport() {
            override fun close() = socket.close()
        }, false)

    /**
     * Reads the module's frames until done holds, the caller stops, the channel ends or three
     * seconds pass; whether done came to hold.
     */
    fun readUntil(channel: ZbtByteChannel, isActive: () -> Boolean, done: () -> Boolean): Boolean {
        val deadline = System.nanoTime() / 1000000L + TIMEOUT_MS
        while (!done() && isActive() && !channel.closed && System.nanoTime() / 1000000L < deadline) {
            channel.readFrame(Long.MAX_VALUE) { isActive() }
        }
        return done()
    }

    /** Greets the module; only an identity frame within three seconds counts as ANSWERED. */
    fun probe(isActive: () -> Boolean): ListenResult {
        val socket = try {
            connect()
        } catch (e: TransientProbeException) {
            return ListenResult.NOTHING_LISTENING
        }
        var identified = false
        open(socket, { id, _ -> if (id == IDENTITY) identified = true }, {}).use {
            it.send(HELLO, ByteArray(0))
            if (readUntil(it, isActive) { identified }) return ListenResult.ANSWERED
            if (!isActive()) throw ProbeAbortedException()
            return ListenResult.LISTENING_SILENT
        }
    }
}

/*
 * Talks to the external Bluetooth (ZBT) module's daemon on 127.0.0.1:3152 with its framing: a
 * 16-byte header of four big-endian ints (0xFFFF, 0x0101, message id, body length) and the body.
 * probe sends the hello and waits up to three seconds for the identity frame (0x0102), whose
 * field 4 is the module's name.
 */
package unnamed

import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.nio.ByteBuffer

object ZbtGreeting {
    const val HOST = "127.0.0.1"
    /** The daemon's port; runs and tests point it at a stand-in's port. */
    @Volatile @JvmStatic var port = 3152
    const val HELLO = 0x0101
    const val IDENTITY = 0x0102
    const val RECONNECT = 0x0103
    const val TIMEOUT_MS = 3000

    /** The name the module gave in the last identity frame. */
    @Volatile var lastName: String? = null

    fun frame(id: Int, body: ByteArray): ByteArray =
        ByteBuffer.allocate(16 + body.size).putInt(0xFFFF).putInt(0x0101).putInt(id).putInt(body.size).put(body).array()

    fun write(out: OutputStream, id: Int, body: ByteArray = ByteArray(0)) {
        out.write(frame(id, body))
        out.flush()
    }

    /** Reads one frame as (id, body); throws on a bad header. */
    fun read(input: DataInputStream): Pair<Int, ByteArray> {
        val header = ByteArray(16)
        input.readFully(header)
        val buffer = ByteBuffer.wrap(header)
        if (buffer.getInt(0) != 0xFFFF) throw IOException("bad frame magic")
        val length = buffer.getInt(12)
        if (length < 0 || length > (1 shl 20)) throw IOException("bad frame length $length")
        val body = ByteArray(length)
        input.readFully(body)
        return Pair(buffer.getInt(8), body)
    }

    fun connect(): Socket = try {
        val address = InetSocketAddress(HOST, port)
        Socket().apply {
            connect(address, TIMEOUT_MS)
            soTimeout = 250
        }
    } catch (e: ConnectException) {
        throw TransientProbeException("nothing listens on $HOST:$port", e)
    }

    /** Greets the module; only an identity frame within three seconds counts as ANSWERED. */
    fun probe(isActive: () -> Boolean): ListenResult {
        val socket = try {
            connect()
        } catch (e: TransientProbeException) {
            return ListenResult.NOTHING_LISTENING
        }
        socket.use {
            write(it.getOutputStream(), HELLO)
            val input = DataInputStream(it.getInputStream())
            val deadline = System.nanoTime() / 1000000L + TIMEOUT_MS
            while (System.nanoTime() / 1000000L < deadline) {
                if (!isActive()) throw ProbeAbortedException()
                val (id, body) = try {
                    read(input)
                } catch (e: SocketTimeoutException) {
                    continue
                } catch (e: IOException) {
                    return ListenResult.LISTENING_SILENT
                }
                if (id == IDENTITY) {
                    lastName = String(body, Charsets.UTF_8).ifEmpty { null }
                    return ListenResult.ANSWERED
                }
            }
            return ListenResult.LISTENING_SILENT
        }
    }
}

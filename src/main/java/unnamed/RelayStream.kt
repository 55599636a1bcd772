/*
 * The ESP32 relay's stream for one native Android Auto handshake (Esp32CarrierLoop): the phone's
 * RFCOMM bytes arrive as relay frames and queue in buffer, and what the head unit writes collects
 * in a HandshakeStream whose ESP32-mode flush cuts it into frames for the relay's sink. close ends
 * both sides: writes then fail and a read sees the end of the stream once the queue is drained.
 * HandshakeChannel is that stream seen as the phone connection (a Closeable2) that the handshake
 * runs on.
 */
package unnamed

import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.LinkedBlockingQueue

class RelayStream(@JvmField val sink: (ByteArray) -> Boolean) {
    @JvmField
    val buffer = LinkedBlockingQueue<ByteArray>()

    @JvmField
    val output = HandshakeStream(sink, 1)

    @Volatile
    @JvmField
    var closed = false

    private var pending: ByteArray? = null
    private var offset = 0

    val input: InputStream = object : InputStream() {
        override fun read(): Int {
            val one = ByteArray(1)
            return if (read(one, 0, 1) < 0) -1 else one[0].toInt() and 0xff
        }

        override fun read(b: ByteArray, off: Int, len: Int): Int {
            if (len == 0) return 0
            var chunk = pending
            while (chunk == null || offset >= chunk.size) {
                // An empty chunk is the wake-up that close puts in the queue.
                if (closed && buffer.isEmpty()) return -1
                chunk = buffer.take()
                offset = 0
                pending = chunk
            }
            val n = minOf(len, chunk.size - offset)
            System.arraycopy(chunk, offset, b, off, n)
            offset += n
            return n
        }
    }

    fun close() {
        closed = true
        output.closeStream()
        buffer.put(ByteArray(0))
    }
}

class HandshakeChannel(private val name: String?, private val mode: Int, val stream: RelayStream) : Closeable2 {
    private val out = ModalOutputStream(stream.output, mode)

    override fun getInputStream(): InputStream = stream.input

    override fun getOutputStream(): OutputStream = out

    override fun getAddress(): String? = name

    override fun getDeviceName(): String? = name

    override fun getLabel(): String = "ESP32 relay"

    override fun isEnabled(): Boolean = true

    override fun isReady(): Boolean = !stream.closed

    override fun isBackground(): Boolean = false

    override fun isFullscreen(): Boolean = false

    override fun isEncrypted(): Boolean = false

    override fun close() {
        stream.close()
    }
}

/*
 * Opens a loopback TCP connection to the given port within 3 s, then loads the RSA key pair kept
 * in the app's no-backup storage, or generates a 2048-bit pair and saves it there. The key, the
 * socket and its streams are set on an AdbProtocolConnection, which is placed in the holder before
 * its connect runs with a 30 s argument. All of this runs on the IO dispatcher and is
 * interruptible, so cancelling the caller interrupts the blocking socket work.
 */
package unnamed

import android.content.Context
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.security.KeyPairGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/**
 * Connects a socket to the local ADB daemon, using the stored RSA key pair
 * or a newly generated and saved one.
 */
class ShizukuAdbConnector {

    suspend operator fun invoke(socket: Socket, port: Int, context: Context, holder: ValueHolder4) {
        runInterruptible(Dispatchers.IO) {
            socket.connect(InetSocketAddress("127.0.0.1", port), 3000)

            val privStore = File(context.noBackupFilesDir, "shizuku-adb-private")
            val pubStore = File(context.noBackupFilesDir, "shizuku-adb-public")
            // Both files must exist to reuse the stored key; if either one is missing, a fresh
            // pair is generated and saved to both paths.
            val adbKey = if (privStore.exists() && pubStore.exists()) {
                AdbKeyPair.load(privStore, pubStore)
            } else {
                AdbKeyPair().also {
                    it.keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
                    it.save(privStore, pubStore)
                }
            }

            val adb = AdbProtocolConnection().apply {
                keyPair = adbKey
                this.socket = socket
                input = socket.getInputStream()
                output = socket.getOutputStream()
            }
            socket.tcpNoDelay = true
            holder.value = adb
            adb.connect(30_000L)
        }
    }
}

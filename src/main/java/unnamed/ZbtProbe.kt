/*
 * The outcome of probing the external Bluetooth (ZBT) module, kept in CarrierStatus: when it was
 * taken, whether the module confirmed itself, and whether it refused. run is the probe that the
 * settings screen starts: it greets the module (optionally asking it to reconnect the phone) and
 * returns a readable report, passing interim reports on as it goes.
 */
package unnamed

import android.os.SystemClock
import java.io.DataInputStream
import java.io.IOException
import java.net.SocketTimeoutException

class ZbtProbe(val timestamp: Long, val confirmed: Boolean = true, val refused: Boolean = false) {

    companion object {
        fun run(askModuleToReconnect: Boolean, onReport: (String) -> Unit, isActive: () -> Boolean): String {
            onReport("Contacting the Bluetooth module on ${ZbtGreeting.HOST}:${ZbtGreeting.port}…")
            val socket = try {
                ZbtGreeting.connect()
            } catch (e: TransientProbeException) {
                CarrierStatus.zbtProbe = ZbtProbe(SystemClock.elapsedRealtime(), false, true)
                return "No Bluetooth module answers on ${ZbtGreeting.HOST}:${ZbtGreeting.port}."
            }
            socket.use {
                val out = it.getOutputStream()
                ZbtGreeting.write(out, ZbtGreeting.HELLO)
                if (askModuleToReconnect) ZbtGreeting.write(out, ZbtGreeting.RECONNECT)
                val input = DataInputStream(it.getInputStream())
                val deadline = System.nanoTime() / 1000000L + ZbtGreeting.TIMEOUT_MS
                var frames = 0
                var name: String? = null
                while (isActive() && System.nanoTime() / 1000000L < deadline) {
                    val (id, body) = try {
                        ZbtGreeting.read(input)
                    } catch (e: SocketTimeoutException) {
                        continue
                    } catch (e: IOException) {
                        break
                    }
                    frames++
                    if (id == ZbtGreeting.IDENTITY) {
                        name = String(body, Charsets.UTF_8)
                        onReport("The module answered as \"$name\".")
                        if (!askModuleToReconnect) break
                    }
                }
                val confirmed = name != null
                CarrierStatus.zbtProbe = ZbtProbe(SystemClock.elapsedRealtime(), confirmed)
                return if (confirmed) {
                    "Bluetooth module \"$name\" answered the greeting ($frames frame(s))" +
                        (if (askModuleToReconnect) "; asked it to reconnect the phone." else ".")
                } else {
                    "The Bluetooth module accepted the connection but did not name itself ($frames frame(s))."
                }
            }
        }
    }
}

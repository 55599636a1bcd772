/*
 * The outcome of probing the external Bluetooth (ZBT) module, kept in CarrierStatus: when it was
 * taken, whether the module confirmed itself, and whether it refused. run is the probe that the
 * settings screen starts: over the first commit's ZbtByteChannel it greets the module (the name
 * comes in the identity frame's field 4), optionally asks it to reconnect the phone, and reads
 * the link state that ZbtMessageHandler (kind 1) parses from frames 260, 268 and 287 (TaggedCallback
 * logs any phone data); it returns a readable report, passing interim reports on as it goes.
 */
package unnamed

import android.os.SystemClock

class ZbtProbe(val timestamp: Long, val confirmed: Boolean = true, val refused: Boolean = false) {

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun run(askModuleToReconnect: Boolean, onReport: (String) -> Unit, isActive: () -> Boolean): String {
            onReport("Contacting the Bluetooth module on ${ZbtGreeting.HOST}:${ZbtGreeting.port}…")
            val socket = try {
                ZbtGreeting.connect()
            } catch (e: TransientProbeException) {
                CarrierStatus.zbtProbe = ZbtProbe(SystemClock.elapsedRealtime(), false, true)
                return "No Bluetooth module answers on ${ZbtGreeting.HOST}:${ZbtGreeting.port}."
            }
            val frames = IntHolder()
            val stage = ValueHolder4().apply { value = "hello" }
            val linkType = ValueHolder4()
            val linkStatus = ValueHolder4()
            val phoneConnected = BooleanHolder()
            val phoneName = ValueHolder4()
            val handler = ZbtMessageHandler(frames, stage, IntHolder(), linkType, linkStatus, phoneConnected, phoneName)
            val channel = ZbtGreeting.open(socket, handler as (Any?, Any?) -> Any?,
                TaggedCallback(IntHolder(), IntHolder(), stage, 8) as (Any?) -> Any?)
            channel.use {
                it.send(ZbtGreeting.HELLO, ByteArray(0))
                if (ZbtGreeting.readUntil(it, isActive) { it.peerName != null }) {
                    onReport("The module answered as \"${it.peerName}\".")
                }
                if (askModuleToReconnect && !it.closed) {
                    stage.value = "reconnect"
                    it.send(ZbtGreeting.RECONNECT, ByteArray(0))
                    ZbtGreeting.readUntil(it, isActive) { linkStatus.value != null }
                }
            }
            val name = channel.peerName
            val confirmed = name != null
            CarrierStatus.zbtProbe = ZbtProbe(SystemClock.elapsedRealtime(), confirmed)
            if (!confirmed) {
                return "The Bluetooth module accepted the connection but did not name itself (${frames.value} frame(s))."
            }
            val link = if (linkStatus.value == null) "" else " It reports the phone " +
                (if (phoneConnected.value) "connected" else "not connected") + (phoneName.value?.let { " ($it)" } ?: "") + "."
            return "Bluetooth module \"$name\" answered the greeting (${frames.value} frame(s))" +
                (if (askModuleToReconnect) "; asked it to reconnect the phone." else ".") + link
        }
    }
}

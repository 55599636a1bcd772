/*
 * The BLINK route of native Android Auto: a root bridge process relays the head unit's
 * /dev/auto_serial, and the handshake runs over it. run starts the bridge's two output pumps,
 * hands the handshake a HandshakeStream whose frames go to the bridge's stdin, and ends the bridge
 * when the handshake returns or fails; close ends it from outside.
 */
package unnamed

class BlinkCarrier(
    private val session: BridgeSession,
    private val onHandshake: suspend (HandshakeStream) -> Unit,
) : CarrierRoute {
    override fun canRecover(): Boolean = false

    override fun sendsWake(): Boolean = false

    /** The bridge sends no wake of its own, so a wanted wake is left to the other routes. */
    override fun notifyWake(wake: Boolean) {
        AppLog.i("NativeAA: [BLINK] wake wanted=$wake; the bridge sends none itself.")
    }

    override fun close() {
        session.stopped = true
        session.process.destroy()
    }

    suspend fun run() {
        Thread(BridgeOutputPump(session, 0), "BlinkBridge-out").start()
        Thread(BridgeOutputPump(session, 1), "BlinkBridge-err").start()
        val stream = HandshakeStream({ frame ->
            synchronized(session.stdin) {
                session.stdin.write(frame)
                session.stdin.flush()
            }
            true
        }, 0)
        try {
            onHandshake(stream)
        } finally {
            stream.closeStream()
            close()
        }
    }
}

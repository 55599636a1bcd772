/*
 * Runs the hands-free side of a Bluetooth HFP link over an open socket: it polls the input stream,
 * answers each AT command from the phone with canned replies plus OK, and, when it starts the
 * handshake itself, steps through BRSF, CIND test, CIND read and CMER as the phone answers each
 * command. Every line of a received chunk goes through the same decision chain and can change
 * currentState, so several lines in one read can advance the handshake several steps. Replies for
 * a whole chunk are gathered and written in one call, and the listener hears the state once per
 * chunk. Once the service level connection is reached, a keep-alive coroutine is started in the
 * same scope and is cancelled when the loop ends.
 */
package unnamed

import android.bluetooth.BluetoothSocket
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// When initiator is set, AT+BRSF=0 is sent first; otherwise the phone's commands are answered as they arrive.
internal suspend fun CoroutineScope.runHfpResponderLoop(
    initiator: Boolean,
    stateListener: ((HfpState) -> Unit)?,
    session: NativeAaConnection,
    socket: BluetoothSocket,
    input: InputStream,
    buffer: ByteArray,
    deviceName: String,
    writeLock: Any,
    output: OutputStream
) {
    var currentState: HfpState
    // Holds the keep-alive coroutine; it stays null until the connection is first established,
    // which is how the launch below happens only once.
    var keepAliveJob: Job? = null
    
    if (initiator) {
        currentState = HfpState.BRSF
        val commands = listOf("AT+BRSF=0" + "\r")
        stateListener?.invoke(currentState)
        // Only the first handshake command goes out here; each later one is sent when the phone
        // answers the previous one with OK or ERROR.
        HfpResponder.sendCommands(writeLock, deviceName, output, commands)
    } else {
        currentState = HfpState.IDLE
    }

    // Stops when the session, this coroutine or the socket goes away.
    while (session.isRunning && isActive && socket.isConnected) {
        // Reading only when bytes are waiting keeps read from blocking, so the loop keeps reaching
        // the checks above and the delay below.
        if (input.available() > 0) {
            val read = input.read(buffer)
            // A read of -1 means the stream has ended, so the loop exits and the keep-alive is
            // cancelled.
            if (read == -1) break

            // Only the bytes filled by this read are decoded, not the whole buffer.
            val chunk = String(buffer, 0, read, Charsets.UTF_8)
            chunk.lines().filter { it.isNotEmpty() }.forEach { line ->
                AppLog.debug("NativeAA: HFP RX ($deviceName): $line")
            }

            // Collects every reply and next command from all lines of this chunk so they go out in
            // one write.
            val responses = mutableListOf<String>()
            val lines = chunk.lines().filter { it.isNotEmpty() }
            var slcEstablished = false
            for (line in lines) {
                val trimmed = line.trim()
                val step = if (trimmed.isEmpty()) {
                    HfpTransition(currentState)
                } else if (trimmed.startsWith("AT", ignoreCase = true)) {
                    val cmd = trimmed.trim()
                    
                    val isBrsf = cmd.startsWith("AT+BRSF")
                    val isCindTst = cmd.startsWith("AT+CIND=?")
                    val isCindRd = cmd.startsWith("AT+CIND?")
                    val isChldTst = cmd.startsWith("AT+CHLD=?")
                    val isBindTst = cmd.startsWith("AT+BIND=?")
                    val isBindRd = cmd.startsWith("AT+BIND?")
                    val isCgmi = cmd.startsWith("AT+CGMI")
                    val isCgmm = cmd.startsWith("AT+CGMM")
                    val isCgmr = cmd.startsWith("AT+CGMR")

                    val lineResponses = if (!cmd.startsWith("AT")) {
                        emptyList()
                    } else {
                        when {
                            // For example, "AT+BRSF=127" gives "+BRSF: 20" followed by "OK"; an AT
                            // command not listed here gets just "OK".
                            isBrsf -> listOf("+BRSF: 20")
                            isCindTst -> listOf("+CIND: (\"service\",(0,1)),(\"call\",(0,1)),(\"callsetup\",(0,3)),(\"callheld\",(0,2)),(\"signal\",(0,5)),(\"roam\",(0,1)),(\"battchg\",(0,5))")
                            isCindRd -> listOf("+CIND: 1,0,0,0,5,0,5")
                            isChldTst -> listOf("+CHLD: (0,1,2,3)")
                            isBindTst -> listOf("+BIND: (1,2)")
                            isBindRd -> listOf("+BIND: 1,1", "+BIND: 2,1")
                            isCgmi -> listOf("+CGMI: \"Open Headunit\"")
                            isCgmm -> listOf("+CGMM: \"Open Headunit\"")
                            isCgmr -> listOf("+CGMR: \"1.0\"")
                            else -> emptyList()
                        } + "OK"
                    }

                    // Each reply is framed by CR LF on both sides, so "OK" goes out as
                    // "\r\nOK\r\n".
                    val formatted = lineResponses.map { "\r\n$it\r\n" }
                    // An AT+CMER from the phone in the middle of the handshake completes the service level connection.
                    val reachesEstablished = currentState != HfpState.IDLE && currentState != HfpState.ESTABLISHED &&
                        trimmed.startsWith("AT+CMER", ignoreCase = true)
                    HfpTransition(
                        if (reachesEstablished) HfpState.ESTABLISHED else currentState,
                        formatted,
                        reachesEstablished
                    )
                } else if (currentState == HfpState.IDLE) {
                    // While idle, anything that is not an AT command is ignored.
                    HfpTransition(currentState)
                } else if (!trimmed.equals("OK", ignoreCase = true) && !trimmed.startsWith("ERROR", ignoreCase = true)) {
                    // Other unsolicited lines, such as the phone's +BRSF or +CIND result lines,
                    // leave the state as it is; only the final OK or ERROR moves the handshake on.
                    HfpTransition(currentState)
                } else {
                    // The phone answered the last command, so move on to the next step of the handshake.
                    when (currentState) {
                        // Example: in BRSF, a received "OK" sends "AT+CIND=?" and moves to
                        // CIND_TEST; the same happens through CIND_READ and CMER, and an OK in
                        // CMER reaches ESTABLISHED.
                        HfpState.BRSF -> HfpTransition(HfpState.CIND_TEST, listOf("AT+CIND=?" + "\r"))
                        HfpState.CIND_TEST -> HfpTransition(HfpState.CIND_READ, listOf("AT+CIND?" + "\r"))
                        HfpState.CIND_READ -> HfpTransition(HfpState.CMER, listOf("AT+CMER=3,0,0,1" + "\r"))
                        HfpState.CMER -> HfpTransition(HfpState.ESTABLISHED, established = true)
                        HfpState.IDLE, HfpState.ESTABLISHED -> HfpTransition(currentState)
                    }
                }
                // The state is updated after every line, so the next line in the same chunk is
                // judged against the new state.
                currentState = step.state
                responses.addAll(step.responses)
                if (step.established) {
                    slcEstablished = true
                }
            }

            // The listener hears only the state reached after the last line of the chunk, not the
            // steps in between.
            stateListener?.invoke(currentState)

            // With no responses this returns at once without writing.
            HfpResponder.sendCommands(writeLock, deviceName, output, responses)
            
            // The keep-alive shares writeLock with the replies above, so their writes do not
            // interleave.
            if (slcEstablished && keepAliveJob == null) {
                AppLog.warn("NativeAA: hands-free service level connection established ($deviceName). The phone now treats this head unit as its hands-free device, and this app cannot carry call audio.")
                keepAliveJob = launch(CoroutineName("NativeAa-HfpKeepAlive")) {
                    runHfpKeepAlive(session, socket, deviceName, writeLock, output)
                }
            }
        }
        
        // Waits 200 ms when idle or established and 50 ms during the handshake, so the phone's
        // answers are picked up sooner while steps are pending.
        val cycle = if (currentState == HfpState.IDLE || currentState == HfpState.ESTABLISHED) 200L else 50L
        delay(cycle)
    }
    // Cancelling the keep-alive lets the enclosing coroutineScope finish, since it waits for all
    // child coroutines.
    keepAliveJob?.cancel()
}

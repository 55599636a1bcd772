/*
 * One step of the hands-free AT handshake: the state it leads to, the replies or next commands
 * to send, and whether it completes the service level connection.
 */
package unnamed

internal data class HfpTransition(
    val state: HfpState,
    val responses: List<String> = emptyList(),
    val established: Boolean = false,
)

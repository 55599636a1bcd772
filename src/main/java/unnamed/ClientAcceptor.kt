/*
 * Takes a client that dialled the wireless server: it reads the server's user-exit cooldown and
 * clears its pending-exit flag once a client is let in (CoroutineTask stage 12).
 */
package unnamed

class ClientAcceptor(val server: WirelessServer)

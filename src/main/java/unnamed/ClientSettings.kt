/*
 * What a client asked of the service: its connect request (ConnectionRecoveryContinuation task 11).
 */
package unnamed

class ClientSettings(val request: ConnectRequest)

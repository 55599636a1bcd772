/*
 * One connection that NativeAaCarrier opened to the native AA local socket, handed to its
 * handshake; the carrier shuts the socket once the handshake returns.
 */
package unnamed

import android.net.LocalSocket

class SocketLink(val socket: LocalSocket)

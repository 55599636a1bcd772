/*
 * What NativeAaCarrier's watch loop does on one pass: stop, dial the socket, or wait and poll again.
 */
package unnamed

enum class WatchStep { STOP, DIAL, WAIT }

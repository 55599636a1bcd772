/*
 * What ConnectionOpener does for a target: adopt the socket discovery holds, join the connect
 * already under way, or dial.
 */
package unnamed

enum class ConnectDecision { ADOPT_HELD, JOIN, DIAL }

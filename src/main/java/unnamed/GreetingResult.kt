/*
 * How the external Bluetooth module answered the greeting: it named itself, it refused the
 * connection, or it accepted but stayed silent.
 */
package unnamed

enum class GreetingResult { IDENTIFIED, REFUSED, SILENT }

/*
 * Listener slot of the CarPlay mDNS responder, for the wireless session that advertises through
 * it.
 */
package unnamed;

public interface WirelessDevice {
}

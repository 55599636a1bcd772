/*
 * Who holds the dummy VPN: SESSION when the service started it at a session's link-up (the
 * "keep-dummy-vpn-during-session" setting), so the session's end stops it again.
 */
package unnamed;

public enum VpnOwner {
    SESSION
}

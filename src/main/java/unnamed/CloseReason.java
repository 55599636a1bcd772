/*
 * Lists the reasons a close can carry, from NONE to catch-all OTHER.
 */
package unnamed;

public enum CloseReason {
    NONE,
    PEER_SILENT,
    TRANSPORT_ERROR,
    SSL,
    OTHER
}

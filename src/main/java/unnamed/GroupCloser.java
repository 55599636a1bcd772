/*
 * Closes a Wi-Fi P2P group for TooltipPopup's limiter role: tryStart hands it the active group
 * before counting the recent starts.
 */
package unnamed;

public interface GroupCloser {
    void close(P2pGroup group);
}

/*
 * The intervals, in seconds, offered for re-sending the RTP push stream's parameters
 * (aux-rtp-refresh-seconds); 0 turns it off.
 */
package unnamed;

public final class RefreshInterval {
    public static final int[] backoffSeconds = {0, 1, 2, 5, 10, 30};

    private RefreshInterval() {
    }
}

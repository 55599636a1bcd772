/*
 * A Nearby bandwidth report for one endpoint: the link quality (1 low, 2 medium, 3 high; the tunnel
 * starts at 3).
 */
package unnamed;

public final class MaxEndTracker {
    public final int quality;

    public MaxEndTracker(int quality) {
        this.quality = quality;
    }
}

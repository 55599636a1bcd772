/*
 * What the projection watchdog counts of display stalls in this process: how many it rebuilt the
 * renderer for, and whether the SurfaceView fallback was used.
 */
package unnamed;

public final class DisplayStallStats {
    public static volatile int stallCount;
    public static volatile boolean fallbackUsed;

    private DisplayStallStats() {
    }
}

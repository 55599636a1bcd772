/*
 * Overlay metrics, each holding a separate power-of-two bit, so several can be ORed into one int;
 * for example, FPS with CPU gives 3.
 */
package unnamed;

public enum OverlayMetric {
    FPS(1),
    CPU(2),
    TEMP(4),
    FRAME(8),
    BATTERY(16),
    MEMORY(32),
    WIFI(64),
    BITRATE(128);

    public final int bitMask;

    OverlayMetric(int i) {
        this.bitMask = i;
    }
}

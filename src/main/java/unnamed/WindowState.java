/*
 * Mutable holder of window counters and timestamps, with no behaviour.
 */
package unnamed;

public final class WindowState {
    public boolean hasData;
    public long startTime;
    public int count;
    public long lastTime;
    public long totalBytes;
    public int maxSize;
}

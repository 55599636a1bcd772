/*
 * Four edge values of a CarPlay screen spec (DeviceConfig): top, left, bottom and right, in
 * pixels; the head unit's screen keeps none back, so buildDisplaySpec gives all four as 0.
 */
package unnamed;

public final class SampleStats {
    public final int top;
    public final int left;
    public final int bottom;
    public final int right;

    public SampleStats(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}

/*
 * A point in view pixels, as HeadUnitUtils.computeFitRect maps a touch into the shown video.
 */
package unnamed;

public final class PixelPoint {
    public final int x;
    public final int y;

    public PixelPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "PixelPoint(x=" + x + ", y=" + y + ")";
    }
}

/*
 * One finger of a CarPlay touch report: its slot id, position in the phone's screen space and
 * whether it is down.
 */
package unnamed;

public final class TouchPoint {
    public final int id;
    public final double x;
    public final double y;
    public final boolean down;

    public TouchPoint(int id, double x, double y, boolean down) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.down = down;
    }
}

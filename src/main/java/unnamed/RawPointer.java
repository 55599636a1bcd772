/*
 * One pointer of a touch event as the CarPlay screen reads it, before it is mapped into the video:
 * its pointer id, its position in the view, and whether it is still pressed.
 */
package unnamed;

public final class RawPointer {
    public final int id;
    public final float x;
    public final float y;
    public final boolean pressed;

    public RawPointer(int id, float x, float y, boolean pressed) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.pressed = pressed;
    }
}

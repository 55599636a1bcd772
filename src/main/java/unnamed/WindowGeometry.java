/*
 * Immutable value pairing a canvas specification and a drawable size with four edge offsets,
 * compared and hashed over all six fields so equal geometries can be detected or used as map keys.
 */
package unnamed;

public final class WindowGeometry {
    public final CanvasSpec canvas;
    public final Size2 drawable;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    /**
     * canvas and drawable must be non-null, because equals and hashCode call methods on them.
     */
    public WindowGeometry(CanvasSpec canvas, Size2 drawable, int left, int top, int right, int bottom) {
        this.canvas = canvas;
        this.drawable = drawable;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WindowGeometry) {
                WindowGeometry other = (WindowGeometry) o;
                // After the reference shortcut, every field must match; a null or
                // non-WindowGeometry argument gives false.
                if (canvas.equals(other.canvas) &&
                        drawable.equals(other.drawable) &&
                        left == other.left &&
                        top == other.top &&
                        right == other.right &&
                        bottom == other.bottom) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same six fields that equals compares with the 31 multiplier, so equal
        // objects hash equally; int overflow simply wraps.
        int result = canvas.hashCode();
        result = (31 * result) + drawable.hashCode();
        result = (31 * result) + left;
        result = (31 * result) + top;
        result = (31 * result) + right;
        return (31 * result) + bottom;
    }

    @Override
    public String toString() {
        return "WindowGeometry(canvas=" + canvas + ", drawable=" + drawable + ", left=" + left + ", top=" + top +
                ", right=" + right + ", bottom=" + bottom + ')';
    }
}

/*
 * The canvas the phone is asked to draw for: its usable width and height in pixels and the
 * density in dpi; compared and hashed on all three.
 */
package unnamed;

public final class CanvasSpec {
    public final int width;
    public final int height;
    public final int dpi;

    public CanvasSpec(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CanvasSpec)) return false;
        CanvasSpec spec = (CanvasSpec) other;
        return this.width == spec.width && this.height == spec.height && this.dpi == spec.dpi;
    }

    @Override
    public int hashCode() {
        return (this.width * 31 + this.height) * 31 + this.dpi;
    }

    @Override
    public String toString() {
        return "CanvasSpec(" + this.width + "x" + this.height + " @" + this.dpi + "dpi)";
    }
}

/*
 * A snapshot of one Android display taken when displays are listed: id, size in pixels, density,
 * name, whether it is a presentation display (type 1, else 0) and whether it was valid (usable).
 */
package unnamed;

public final class DisplayInfo3 {
    public final int displayId;
    public final int width;
    public final int height;
    public final int densityDpi;
    public final String name;
    public final boolean presentation;
    public final boolean valid;
    /** The same as valid, as the second-screen code reads it. */
    public final boolean usable;
    /** The same as valid, as the display picker sorts by it (SortKeyComparator kind 5). */
    public final boolean active;
    /** 1 for a presentation display, 0 otherwise. */
    public final int type;

    public DisplayInfo3(int displayId, int width, int height, int densityDpi, String name, boolean presentation, boolean valid) {
        this.displayId = displayId;
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
        this.name = name;
        this.presentation = presentation;
        this.valid = valid;
        this.usable = valid;
        this.active = valid;
        this.type = presentation ? 1 : 0;
    }

    @Override
    public String toString() {
        return name + " #" + displayId + " " + width + "x" + height + " @" + densityDpi + "dpi";
    }
}

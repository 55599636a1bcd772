/*
 * A run of neighbouring densities, from start to end, at which a screen falls into one class.
 */
package unnamed;

public final class ScreenRange {
    public final LayoutClass screenClass;
    public final int start;
    public final int end;

    public ScreenRange(LayoutClass screenClass, int start, int end) {
        this.screenClass = screenClass;
        this.start = start;
        this.end = end;
    }
}

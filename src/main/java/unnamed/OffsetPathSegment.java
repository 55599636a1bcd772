/*
 * Delegates drawScaled to an inner PathShape and changes only the second scale argument, by the
 * offset fixed at construction.
 */
package unnamed;

/* Draws the inner shape with its second coordinate shifted by -offset. */
public final class OffsetPathSegment extends ConnectionArbiter {
    public final PathShape inner;
    public final float offset;

    public OffsetPathSegment(PathShape inner, float yAdjust) {
        super(0);
        this.inner = inner;
        this.offset = yAdjust;
    }

    @Override
    public final boolean isArbiter() {
        return true;
    }

    @Override
    public final void drawScaled(float scaleX, float scaleY, float strokeWidth, RenderFrame frame) {
        // Example: offset 2 and scaleY 5 draw the inner shape with scaleY 3; scaleX, strokeWidth
        // and frame pass through unchanged.
        inner.drawScaled(scaleX, scaleY - offset, strokeWidth, frame);
    }
}

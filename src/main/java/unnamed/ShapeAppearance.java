/*
 * Keeps four CornerValue fields and shares one zero-sized FixedCornerSize constant.
 */
package unnamed;

/**
 * Holds one value for each corner of a rectangle.
 */
public final class ShapeAppearance {
    public static final FixedCornerSize ZERO_CORNER;
    public final CornerValue topLeft;
    public final CornerValue topRight;
    public final CornerValue bottomRight;
    public final CornerValue bottomLeft;

    static {
        ZERO_CORNER = new FixedCornerSize(0.0f);
    }

    /**
     * The parameter order is topLeft, bottomLeft, topRight, bottomRight, not the field order, so
     * callers must pass bottomLeft second.
     */
    public ShapeAppearance(final CornerValue topLeft, final CornerValue bottomLeft, final CornerValue topRight, final CornerValue bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }
}

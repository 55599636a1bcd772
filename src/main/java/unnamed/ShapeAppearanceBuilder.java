/*
 * Collects the twelve parts of a shape appearance: a treatment and a size for each corner, plus
 * one object per edge. A new builder starts from rounded corners of size zero and
 * ConnectionArbiter(0) edges, while the second constructor starts from an existing
 * ShapeAppearanceModel2 instead. The size setters replace whole objects, so whatever the builder
 * started from is never mutated.
 */
package unnamed;

public final class ShapeAppearanceBuilder {
    public HeadUnitUtils bottomLeftCorner;
    public CornerSize bottomLeftCornerSize;
    public ConnectionArbiter bottomEdge;
    public HeadUnitUtils bottomRightCorner;
    public CornerSize bottomRightCornerSize;
    public ConnectionArbiter leftEdge;
    public HeadUnitUtils topLeftCorner;
    public CornerSize topLeftCornerSize;
    public ConnectionArbiter topEdge;
    public HeadUnitUtils topRightCorner;
    public CornerSize topRightCornerSize;
    public ConnectionArbiter rightEdge;

    /**
     * Each field gets its own fresh instance, so two builders never share default objects.
     */
    public ShapeAppearanceBuilder() {
        this.topLeftCorner = new RoundedCornerTreatment();
        this.topRightCorner = new RoundedCornerTreatment();
        this.bottomRightCorner = new RoundedCornerTreatment();
        this.bottomLeftCorner = new RoundedCornerTreatment();
        this.topLeftCornerSize = new FixedCornerSize(0.0f);
        this.topRightCornerSize = new FixedCornerSize(0.0f);
        this.bottomRightCornerSize = new FixedCornerSize(0.0f);
        this.bottomLeftCornerSize = new FixedCornerSize(0.0f);
        this.topEdge = new ConnectionArbiter(0);
        this.rightEdge = new ConnectionArbiter(0);
        this.bottomEdge = new ConnectionArbiter(0);
        this.leftEdge = new ConnectionArbiter(0);
    }

    /**
     * Wraps the raw value in a new FixedCornerSize, storing it as given with no clamping.
     */
    public final void setTopLeftCornerSize(float f) {
        this.topLeftCornerSize = new FixedCornerSize(f);
    }
    public final void setTopRightCornerSize(float f) {
        this.topRightCornerSize = new FixedCornerSize(f);
    }
    public final void setBottomRightCornerSize(float f) {
        this.bottomRightCornerSize = new FixedCornerSize(f);
    }
    public final void setBottomLeftCornerSize(float f) {
        this.bottomLeftCornerSize = new FixedCornerSize(f);
    }
    /**
     * Gives all four corners the same value in top-left, top-right, bottom-right, bottom-left
     * order; for example, 8f yields four separate FixedCornerSize(8f) instances.
     */
    public final void setCornerSize(float f) {
        setTopLeftCornerSize(f);
        setTopRightCornerSize(f);
        setBottomRightCornerSize(f);
        setBottomLeftCornerSize(f);
    }

    /**
     * Copies references, not the objects, so the builder shares the model's corner, size and edge
     * instances until a setter replaces one.
     */
    public ShapeAppearanceBuilder(ShapeAppearanceModel2 shapeAppearanceModel2) {
        this.topLeftCorner = shapeAppearanceModel2.topLeftCorner;
        this.topRightCorner = shapeAppearanceModel2.topRightCorner;
        this.bottomRightCorner = shapeAppearanceModel2.bottomRightCorner;
        this.bottomLeftCorner = shapeAppearanceModel2.bottomLeftCorner;
        this.topLeftCornerSize = shapeAppearanceModel2.topLeftCornerSize;
        this.topRightCornerSize = shapeAppearanceModel2.topRightCornerSize;
        this.bottomRightCornerSize = shapeAppearanceModel2.bottomRightCornerSize;
        this.bottomLeftCornerSize = shapeAppearanceModel2.bottomLeftCornerSize;
        this.topEdge = shapeAppearanceModel2.topEdge;
        this.rightEdge = shapeAppearanceModel2.rightEdge;
        this.bottomEdge = shapeAppearanceModel2.bottomEdge;
        this.leftEdge = shapeAppearanceModel2.leftEdge;
    }

}

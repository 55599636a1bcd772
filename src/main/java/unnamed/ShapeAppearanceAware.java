/*
 * Lets a component accept a ShapeAppearanceModel2 describing its shape.
 */
package unnamed;

public interface ShapeAppearanceAware {
    void setShapeAppearanceModel(ShapeAppearanceModel2 shapeAppearanceModel);
}

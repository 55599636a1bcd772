/*
 * Edge shape that calls arcTo(0, scale * radius, 180, 90) on the path and then draws a line to a
 * point computed from the radius and scale.
 */
package unnamed;

public final class ArcShape extends HeadUnitUtils {
    @Override
    public final void updatePosition(OutlinePath outlinePath, float scale, float radius) {
        outlinePath.arcTo(0.0f, scale * radius, 180.0f, 90.0f);
        double radiusValue = (double) radius;
        double sin = Math.sin(Math.toRadians(90.0d));
        Double.isNaN(radiusValue);
        double scaleValue = (double) scale;
        Double.isNaN(scaleValue);
        double sin2 = Math.sin(Math.toRadians(0.0d));
        Double.isNaN(radiusValue);
        Double.isNaN(scaleValue);
        // sin(90°) is 1 and sin(0°) is 0, so this is lineTo(radius * scale, 0); e.g. radius 8 and
        // scale 0.5 give (4, 0).
        outlinePath.lineTo((float) (sin * radiusValue * scaleValue), (float) (sin2 * radiusValue * scaleValue));
    }
}

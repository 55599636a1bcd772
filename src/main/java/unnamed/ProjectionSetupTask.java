/*
 * Configures a WiredCarPlayChannel with 18; reset2 replaces the shared RoundRectMath.roundRectHelper
 * with one that draws the card's rectangle with Canvas.drawRoundRect.
 */
package unnamed;

public final class ProjectionSetupTask extends WiredCarPlayChannel {
    public ProjectionSetupTask() {
        super(18);
    }

    @Override
    public final void reset2() {
        RoundRectMath.roundRectHelper = (canvas, rect, radius, paint) -> canvas.drawRoundRect(rect, radius, radius, paint);
    }
}

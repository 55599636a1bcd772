/*
 * CompatHelper.fitScale's answer: the factor a source must shrink by to fit its box, whether the
 * source already fits full-HD bounds, and which axis limits the fit (TRUE height, FALSE width,
 * null when not scaled).
 */
package unnamed;

public final class ScaleResult {
    public final float scale;
    public final boolean fitsFullHd;
    public final Boolean heightLimited;

    public ScaleResult(float scale, boolean fitsFullHd, Boolean heightLimited) {
        this.scale = scale;
        this.fitsFullHd = fitsFullHd;
        this.heightLimited = heightLimited;
    }
}

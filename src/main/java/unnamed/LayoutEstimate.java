/*
 * What the phone is expected to lay out at one density: the screen class that density gives and the
 * screen's size in dp (NetworkInfoUtils.estimateLayout makes it, DpiLabels.expectedText words it).
 */
package unnamed;

public final class LayoutEstimate {
    public final LayoutClass layout;
    public final int widthDp;
    public final int heightDp;

    public LayoutEstimate(LayoutClass layout, int widthDp, int heightDp) {
        this.layout = layout;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}

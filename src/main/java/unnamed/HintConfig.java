/*
 * How the home pages hint callout is laid out for the space it has: compact shrinks the texts,
 * padding and button, showArt shows the art, and artBesideText puts the art left of the texts
 * instead of above them. HintCalloutFactory applies it while inflating; HomePagesHintView sizes
 * its ring and hand from it when there is no box.
 */
package unnamed;

public final class HintConfig {
    public final boolean compact;
    public final boolean showArt;
    public final boolean artBesideText;

    public HintConfig(boolean compact, boolean showArt, boolean artBesideText) {
        this.compact = compact;
        this.showArt = showArt;
        this.artBesideText = artBesideText;
    }
}

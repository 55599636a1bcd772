/*
 * One pane the dpi picker offers for a screen: the pane and the range of densities, from minSize
 * up to dpi, at which the screen falls into it (NetworkInfoUtils.dpiOptions builds them).
 */
package unnamed;

public final class DpiOption {
    public final DpiKey pane;
    public final int minSize;
    public final int dpi;

    public DpiOption(DpiKey pane, int minSize, int dpi) {
        this.pane = pane;
        this.minSize = minSize;
        this.dpi = dpi;
    }
}

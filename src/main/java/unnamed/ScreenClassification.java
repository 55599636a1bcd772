/*
 * What NetworkInfoUtils.selectDpi found for a screen: its class, that class's pane (null when it
 * has none) and the index of the candidate width nearest the current density (null when the pane
 * is not offered).
 */
package unnamed;

public final class ScreenClassification {
    public final LayoutClass screenClass;
    public final DpiKey pane;
    public final Integer index;

    public ScreenClassification(LayoutClass screenClass, DpiKey pane, Integer index) {
        this.screenClass = screenClass;
        this.pane = pane;
        this.index = index;
    }
}

/*
 * A display preset: its pane layout and its density level (0 large, 1 medium, else small), either
 * of which may be unset. AppUtils.describePreset writes it out.
 */
package unnamed;

public final class DisplayPreset {
    public final PaneLayout paneLayout;
    public final Integer dpiLevel;

    public DisplayPreset(PaneLayout paneLayout, Integer dpiLevel) {
        this.paneLayout = paneLayout;
        this.dpiLevel = dpiLevel;
    }
}

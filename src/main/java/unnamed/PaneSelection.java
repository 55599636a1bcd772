/*
 * How the dpi picker's pane is chosen: AutoSelection follows a pane, ExplicitSpec holds a dpi.
 */
package unnamed;

public abstract class PaneSelection {
}

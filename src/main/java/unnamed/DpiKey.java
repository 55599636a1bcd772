/*
 * The panes the dpi picker offers: each screen class that has a pane of its own names one of
 * these (LayoutClass.dpiKey); neighbouring classes that share a pane join into one DpiOption.
 */
package unnamed;

public enum DpiKey {
    WIDESCREEN,
    PORTRAIT,
    VERTICAL_RAIL,
    HORIZONTAL_RAIL,
    CANONICAL
}

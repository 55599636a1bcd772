/*
 * The layout a screen gets at a given dpi, from its size in dp: the same classes and order of
 * checks as the dpi picker's screen classes.
 */
package unnamed;

public enum LayoutClass {
    WIDESCREEN(DpiKey.WIDESCREEN),
    PORTRAIT_NARROW(null),
    PORTRAIT(DpiKey.PORTRAIT),
    VERTICAL_RAIL(DpiKey.VERTICAL_RAIL),
    PORTRAIT_SHORT(DpiKey.PORTRAIT),
    HORIZONTAL_RAIL(DpiKey.HORIZONTAL_RAIL),
    CANONICAL(DpiKey.CANONICAL);

    /** The picker pane this class shows as; a narrow portrait screen has none. */
    public final DpiKey dpiKey;

    LayoutClass(DpiKey dpiKey) {
        this.dpiKey = dpiKey;
    }
}

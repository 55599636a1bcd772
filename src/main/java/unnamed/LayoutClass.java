/*
 * The layout a screen gets at a given dpi, from its size in dp: the same classes and order of
 * checks as the dpi picker's screen classes.
 */
package unnamed;

public enum LayoutClass {
    WIDESCREEN,
    PORTRAIT_NARROW,
    PORTRAIT,
    VERTICAL_RAIL,
    PORTRAIT_SHORT,
    HORIZONTAL_RAIL,
    CANONICAL
}

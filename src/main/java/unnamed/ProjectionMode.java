/*
 * Where the projection opens, stored as its ordinal under preferred-display-mode: the built-in
 * display, the display chosen by id (preferred-display-id), or the first attached external one.
 */
package unnamed;

public enum ProjectionMode {
    DEFAULT,
    SECONDARY,
    AUTO
}

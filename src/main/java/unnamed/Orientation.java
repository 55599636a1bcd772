/*
 * The orientation the phone draws its projection in; AS_READ keeps the orientation the
 * configuration reports.
 */
package unnamed;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE,
    AS_READ
}

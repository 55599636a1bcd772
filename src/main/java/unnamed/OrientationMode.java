/*
 * How a measured surface size is read against the screen config: LANDSCAPE puts the larger side
 * first, PORTRAIT the smaller side, AS_READ keeps the size as measured.
 */
package unnamed;

public enum OrientationMode {
    LANDSCAPE,
    PORTRAIT,
    AS_READ
}

/*
 * Two colour space choices, sRGB and Display P3, carrying no data.
 */
package unnamed;

public enum ColorSpace2 {
    SRGB,
    DISPLAY_P3;

    ColorSpace2() {
    }
}

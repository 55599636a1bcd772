/*
 * The screen-orientation setting as the layout code reads it: the first two follow the device's
 * configuration, the next two keep landscape and the last two force portrait (BaseModule
 * resolveOrientation maps them by ordinal).
 */
package unnamed;

public enum OrientationSetting {
    AUTO, SENSOR, LANDSCAPE, REVERSE_LANDSCAPE, PORTRAIT, REVERSE_PORTRAIT
}

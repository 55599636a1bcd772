/*
 * Three radio backend options: a module, refused, or the Android radio.
 */
package unnamed;

public enum RadioBackend {
    MODULE,
    REFUSED,
    ANDROID_RADIO
}

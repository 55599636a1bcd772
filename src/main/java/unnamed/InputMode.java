/*
 * Where the car's media keys go while a CarPlay screen shows: always to the phone, to the phone
 * only while the app's own media session is not active, or never (they keep their platform
 * handling). CarPlayNativeActivity.sendKeyEvent branches on the ordinal.
 */
package unnamed;

public enum InputMode {
    ALWAYS,
    WHEN_APP_MEDIA_IDLE,
    NEVER
}

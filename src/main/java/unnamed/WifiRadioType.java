/*
 * The kinds of Wi-Fi radio: AUTOMATIC, plus five specific named kinds.
 */
package unnamed;

public enum WifiRadioType {
    AUTOMATIC,
    ANDROID_RADIO,
    ZBT,
    ZJ_SOCKET,
    BLINK,
    ESP32
}

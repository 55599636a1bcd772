/*
 * Enumerates the separate reasons a native wireless connection can fail, spanning Bluetooth,
 * hotspot, Wi-Fi Direct, radio band, video link, hands-free audio and USB accessory causes.
 */
package unnamed;

public enum NativeAaFailure2 {
    BLUETOOTH_SENT_NO_DATA,
    BSSID_UNAVAILABLE,
    LOCAL_HOTSPOT_FAILED,
    HOTSPOT_CONFIG_UNREADABLE,
    HOTSPOT_NOT_RUNNING,
    WIFI_DIRECT_GROUP_REFUSED,
    WIFI_DIRECT_STACK_CYCLED,
    WIFI_DIRECT_STACK_STUCK,
    WIFI_RADIO_OFF,
    VIDEO_LINK_TOO_SLOW,
    FIVE_GHZ_CHANNEL_REFUSED,
    HEADUNIT_SERVER_NOT_ANSWERING,
    HANDS_FREE_HELD_ELSEWHERE,
    HANDS_FREE_RECORD_REFUSED,
    PHONE_REFUSED_HANDS_FREE,
    PHONE_HOLDS_STALE_ENDPOINT,
    HOME_WIFI_REJOINED_BESIDE_GROUP,
    STALE_USB_ACCESSORY,
}

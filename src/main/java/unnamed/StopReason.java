/*
 * Why the Android Auto service stops itself: the system shutting down, the car's ignition (ACC)
 * power going away, Wi-Fi station mode being turned off, or the user's exit.
 */
package unnamed;

public enum StopReason {
    USER_EXIT,
    DEVICE_SHUTDOWN,
    ACC_POWER_LOST,
    WIFI_STATION_DISABLING
}

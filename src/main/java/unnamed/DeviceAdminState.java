/*
 * Five fixed device-admin states; declaration order sets each constant's ordinal.
 */
package unnamed;

public enum DeviceAdminState {
    ENABLED,
    DISABLED,
    DISABLED_PERSISTENT,
    ABSENT,
    UNKNOWN
}

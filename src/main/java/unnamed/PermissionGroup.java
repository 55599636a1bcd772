/*
 * How a permission of the onboarding list is granted: NORMAL through the runtime permission
 * dialog, OVERLAY and WRITE_SETTINGS on their own system settings pages.
 */
package unnamed;

public enum PermissionGroup {
    NORMAL,
    OVERLAY,
    WRITE_SETTINGS
}

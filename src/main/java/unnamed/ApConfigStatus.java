/*
 * Three states for access point configuration: published, no access point yet, or configuration
 * unreadable.
 */
package unnamed;

public enum ApConfigStatus {
    PUBLISHED,
    NO_AP_YET,
    CONFIG_UNREADABLE
}

/*
 * Whether the network identity (name and BSSID) that a phone is told stays the same across group
 * creates: stable, not proven yet, changed, renamed by the platform, or not measured.
 */
package unnamed;

public enum IdentityStability {
    STABLE,
    UNPROVEN,
    CHANGED,
    RENAMED,
    NOT_MEASURED
}

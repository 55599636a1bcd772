/*
 * Which hotspot this unit offers the phone: a local-only hotspot of the app, or the system
 * hotspot.
 */
package unnamed;

public enum ExecutionScope {
    LOCAL_ONLY,
    SYSTEM
}

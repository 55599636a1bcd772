/*
 * Wired CarPlay phase while the user is asked for permission to the iPhone's USB device; an
 * active phase of ConnectionState2.
 */
package unnamed;

public final class PermissionPhase extends ProjectionEventSource {
    public static final PermissionPhase INSTANCE = new PermissionPhase();

    private PermissionPhase() {
    }
}

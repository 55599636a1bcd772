/*
 * Wired CarPlay phase while the unit waits up to 30 s (longer when the iPhone asks for more) for
 * the iPhone's CarPlay start request.
 */
package unnamed;

public final class AwaitingStartPhase extends ProjectionEventSource {
    public static final AwaitingStartPhase INSTANCE = new AwaitingStartPhase();

    private AwaitingStartPhase() {
    }
}

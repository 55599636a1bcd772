/*
 * Wired CarPlay phase once the iPhone's screen is streaming; an active phase of the session state.
 */
package unnamed;

public final class StreamingPhase extends ProjectionEventSource {
    public static final StreamingPhase INSTANCE = new StreamingPhase();

    private StreamingPhase() {
    }
}

/*
 * Wired CarPlay phase while the unit waits up to 15 s for the first video from the iPhone's AirPlay
 * session.
 */
package unnamed;

public final class AwaitingVideoPhase extends ProjectionEventSource {
    public static final AwaitingVideoPhase INSTANCE = new AwaitingVideoPhase();

    private AwaitingVideoPhase() {
    }
}

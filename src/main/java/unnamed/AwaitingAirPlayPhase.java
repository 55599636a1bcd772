/*
 * Wired CarPlay phase while the unit waits for the iPhone's AirPlay connection (2 s, then one
 * retry with 10 s more).
 */
package unnamed;

public final class AwaitingAirPlayPhase extends ProjectionEventSource {
    public static final AwaitingAirPlayPhase INSTANCE = new AwaitingAirPlayPhase();

    private AwaitingAirPlayPhase() {
    }
}

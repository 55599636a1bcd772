/*
 * Wired CarPlay phase while a dropped link to the iPhone is being brought back; an active phase
 * of ConnectionState2.
 */
package unnamed;

public final class LinkRecoveryPhase extends ProjectionEventSource {
    public static final LinkRecoveryPhase INSTANCE = new LinkRecoveryPhase();

    private LinkRecoveryPhase() {
    }
}

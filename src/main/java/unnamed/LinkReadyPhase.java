/*
 * Wired CarPlay phase once the link to the iPhone is ready, until the iPhone confirms it.
 */
package unnamed;

public final class LinkReadyPhase extends ProjectionEventSource {
    public static final LinkReadyPhase INSTANCE = new LinkReadyPhase();

    private LinkReadyPhase() {
    }
}

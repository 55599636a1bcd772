/*
 * Wired CarPlay phase once the iPhone has confirmed the link, until a CarPlay start is expected.
 */
package unnamed;

public final class LinkConfirmedPhase extends ProjectionEventSource {
    public static final LinkConfirmedPhase INSTANCE = new LinkConfirmedPhase();

    private LinkConfirmedPhase() {
    }
}

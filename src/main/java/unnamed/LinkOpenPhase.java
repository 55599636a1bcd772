/*
 * Wired CarPlay phase after the session is told to open the link to the iPhone (usbmux and
 * lockdown), until the link reports ready.
 */
package unnamed;

public final class LinkOpenPhase extends ProjectionEventSource {
    public static final LinkOpenPhase INSTANCE = new LinkOpenPhase();

    private LinkOpenPhase() {
    }
}

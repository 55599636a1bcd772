/*
 * Single shared session state while the link to the phone is being set up (after connecting,
 * before the handshake completes), used through INSTANCE.
 */
package unnamed;

/** The shared linking session state. */
public final class LinkingState extends ProjectionEventSource {
  public static final LinkingState INSTANCE = new LinkingState();
}

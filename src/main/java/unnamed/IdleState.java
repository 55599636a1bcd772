/*
 * Single shared idle session state, used through INSTANCE.
 */
package unnamed;

/** The shared idle session state. */
public final class IdleState extends ProjectionEventSource {
  public static final IdleState INSTANCE = new IdleState();
}

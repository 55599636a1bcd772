/*
 * Shared single instance of Session that adds no fields or behavior.
 */
package unnamed;

public final class DefaultSpec extends ProjectionEventSource {
   public static final DefaultSpec INSTANCE = new DefaultSpec();
}

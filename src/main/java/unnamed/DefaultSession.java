/*
 * Stateless Session subclass used through one shared INSTANCE.
 */
package unnamed;

public final class DefaultSession extends ProjectionEventSource {
    public static final DefaultSession INSTANCE = new DefaultSession();
}

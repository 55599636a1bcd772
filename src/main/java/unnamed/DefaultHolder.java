/*
 * Holds one shared Session subclass instance, INSTANCE, and adds no members.
 */
package unnamed;

public final class DefaultHolder extends ProjectionEventSource {
    public static final DefaultHolder INSTANCE = new DefaultHolder();
}

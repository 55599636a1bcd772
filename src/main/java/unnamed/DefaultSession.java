/*
 * Stateless Session subclass used through one shared INSTANCE.
 */
package unnamed;

public final class DefaultSession extends Session {
    public static final DefaultSession INSTANCE = new DefaultSession();
}

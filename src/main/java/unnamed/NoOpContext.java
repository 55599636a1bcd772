/*
 * Single shared BaseModule instance that adds no members.
 */
package unnamed;

public final class NoOpContext extends BaseModule {
    public static final NoOpContext INSTANCE = new NoOpContext();
}

/*
 * Holds one shared BaseModule subclass instance in INSTANCE; declares no other members.
 */
package unnamed;

public final class DefaultInstance extends BaseModule {
  public static final DefaultInstance INSTANCE = new DefaultInstance();
}

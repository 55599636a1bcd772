/*
 * Four distinct shared instances with no state of their own; they differ only by identity.
 */
package unnamed;

public final class SingletonMarker extends SingletonBase {
    public static final SingletonMarker DEFAULT = new SingletonMarker();
    public static final SingletonMarker ALTERNATE = new SingletonMarker();
    public static final SingletonMarker SECONDARY = new SingletonMarker();
    public static final SingletonMarker TERTIARY = new SingletonMarker();
}

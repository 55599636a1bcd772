/*
 * Single shared instance of a ProjectionUtils subclass with no members of its own.
 */
package unnamed;

public final class CoordinatorBehaviorHolder extends ProjectionUtils {
    public static final CoordinatorBehaviorHolder DEFAULT = new CoordinatorBehaviorHolder();
}

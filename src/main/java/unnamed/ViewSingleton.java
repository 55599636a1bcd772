/*
 * One shared ViewProvider instance that adds no members.
 */
package unnamed;

public final class ViewSingleton extends ViewProvider {
    public static final ViewSingleton INSTANCE = new ViewSingleton();
}

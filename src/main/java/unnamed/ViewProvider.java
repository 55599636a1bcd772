/*
 * The base of a shared view provider object, such as ViewSingleton's INSTANCE.
 */
package unnamed;

public abstract class ViewProvider {
}

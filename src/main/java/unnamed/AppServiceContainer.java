/*
 * Adds nothing to ServiceContainer; it only supplies a distinct concrete type.
 */
package unnamed;

public final class AppServiceContainer extends ServiceContainer {
}

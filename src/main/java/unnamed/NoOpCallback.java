/*
 * Empty StateMarker implementation that adds no fields or methods.
 */
package unnamed;

public final class NoOpCallback implements StateMarker {
}

/*
 * A marker type for state callbacks that carry nothing, such as NoOpCallback.
 */
package unnamed;

public interface StateMarker {
}

/*
 * Subclass of ViewTagIterator that adds no members of its own.
 */
package unnamed;

public final class PlaceholderView extends ViewTagIterator {
}

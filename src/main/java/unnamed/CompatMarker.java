/*
 * Marker for classes that only hold outlined platform calls (casts, field reads, throws), so that
 * they can be told apart from the app's own helpers. It has no members.
 */
package unnamed;

public interface CompatMarker {
}

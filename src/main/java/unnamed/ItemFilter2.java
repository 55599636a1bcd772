/*
 * Single-method predicate over an rs0 value that returns true on a match.
 */
package unnamed;

public interface ItemFilter2 {
    boolean matches(rs0 supplier);
}

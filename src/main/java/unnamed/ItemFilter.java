/*
 * Contract for finding an object's index and testing whether it is present.
 */
package unnamed;

public interface ItemFilter {
    int indexOf(Object arg1);

    boolean contains(Object item);
}

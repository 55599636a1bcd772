/*
 * Declares a test on an item and an accessor for a current object.
 */
package unnamed;

public interface ItemFilter3 {
    public boolean matches(Object item);

    public Object current();
}

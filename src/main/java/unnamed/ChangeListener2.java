/*
 * Callback receiving a changed value as a plain Object, returning nothing.
 */
package unnamed;

public interface ChangeListener2 {
    void onChanged(Object value);
}

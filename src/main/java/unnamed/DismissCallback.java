/*
 * Single-method callback told of a dismissal through an int event code.
 */
package unnamed;

public interface DismissCallback {
    void onDismissed(int event);
}

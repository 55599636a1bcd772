/*
 * Holds the DismissCallback that a kind-2 DispatchRunnable tells of a dismissal.
 */
package unnamed;

public final class DismissHolder {
    public DismissCallback listener;
}

/*
 * Callbacks run when a LifecycleCallbacks instance is added or removed.
 */
package unnamed;

public interface Listener {

    void onRemoved(LifecycleCallbacks callbacks);

    void onAdded(LifecycleCallbacks callbacks);
}

/*
 * Observer that detaches its paired callback from the registry when the lifecycle owner reaches
 * ON_DESTROY.
 */
package unnamed;

public final class LifecycleBinding implements StateObserver {
    public final ObserverRegistry2 registry;
    public final LifecycleCallback observer;

    public LifecycleBinding(ObserverRegistry2 registry, LifecycleCallback observer) {
        this.registry = registry;
        this.observer = observer;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, LifecycleEvent event) {
        // Every other event leaves the registration in place.
        if (event == LifecycleEvent.ON_DESTROY) {
            registry.remove(this.observer);
        }
    }
}

/*
 * On pause, calls remove on the manager's a field with the stored lifecycle. Resume and stop do
 * nothing, so the pause is the only event that has an effect.
 */
package unnamed;

public final class LifecycleRemover implements LifecycleCallbacks {

    public final com.bumptech.glide.manager.a manager;

    public final Lifecycle lifecycle;

    public LifecycleRemover(com.bumptech.glide.manager.a manager, Lifecycle lifecycle) {
        this.manager = manager;
        this.lifecycle = lifecycle;
    }

    @Override
    public final void onPause() {
        this.manager.a.remove(this.lifecycle);
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onStop() {
    }
}

/*
 * Holds a single androidx.fragment.app.t reference, passed in at construction, as a
 * LifecycleCallback.
 */
package unnamed;

public final class FragmentHolder implements LifecycleCallback {
    public final androidx.fragment.app.t fragmentTransaction;

    public FragmentHolder(androidx.fragment.app.t fragmentTransaction) {
        this.fragmentTransaction = fragmentTransaction;
    }
}

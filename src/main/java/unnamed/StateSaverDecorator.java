/*
 * Wraps a BundleListener alongside a Lifecycle and a StateObserver; each received bundle and its
 * string are passed straight to the wrapped listener, unchanged.
 */
package unnamed;

import android.os.Bundle;

public final class StateSaverDecorator implements BundleListener {
    public final BundleListener delegate;
    public final Lifecycle lifecycle;
    public final StateObserver registry;

    public StateSaverDecorator(Lifecycle lifecycle, BundleListener bundleListener, StateObserver savedStateRegistry) {
        this.lifecycle = lifecycle;
        this.delegate = bundleListener;
        this.registry = savedStateRegistry;
    }

    @Override
    public final void onBundleReceived(Bundle bundle, String str) {
        this.delegate.onBundleReceived(bundle, str);
    }
}

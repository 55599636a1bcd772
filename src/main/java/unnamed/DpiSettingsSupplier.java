/*
 * Wraps two DpiSettingsFragment static calls as a DisconnectAction, passing the bound fragment and
 * returning the call's result.
 */
package unnamed;

import com.evtavan.openheadunit.main.DpiSettingsFragment;

public final class DpiSettingsSupplier implements kotlin.jvm.functions.Function0 {
    public final int selector;
    public final DpiSettingsFragment fragment;

    public DpiSettingsSupplier(DpiSettingsFragment dpiSettingsFragment, int selector) {
        this.selector = selector;
        this.fragment = dpiSettingsFragment;
    }

    @Override // unnamed.DisconnectAction
    public final Object invoke() {
        // Selector 0 calls f; every other value, negatives included, calls g.
        switch (this.selector) {
            case 0:
                return DpiSettingsFragment.f(this.fragment);
            default:
                return DpiSettingsFragment.g(this.fragment);
        }
    }
}

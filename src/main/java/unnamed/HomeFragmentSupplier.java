/*
 * Supplies one of HomeFragment's objects, chosen by kind: 0 the delegate, 1 the binding, 2 the
 * adapter, and any other value the handler. Each invoke calls the static provider again with the
 * fragment; nothing is cached here.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import com.evtavan.openheadunit.main.HomeFragment;

public final class HomeFragmentSupplier implements Function0 {
    public final int kind;
    public final HomeFragment fragment;

    public HomeFragmentSupplier(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        fragment = homeFragment;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        HomeFragment fragment = this.fragment;
        switch (kind) {
            case 0: return HomeFragment.provideDelegate(fragment);
            case 1: return HomeFragment.provideBinding(fragment);
            case 2: return HomeFragment.provideAdapter(fragment);
            default: return HomeFragment.provideHandler(fragment);
        }
    }
}

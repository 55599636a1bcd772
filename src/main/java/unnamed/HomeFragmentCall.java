/*
 * Defers a HomeFragment call, with a captured position and Integer value, until invoke runs.
 * Variant 0 calls selectOption and every other variant calls confirmOption, and invoke returns
 * that call's result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import com.evtavan.openheadunit.main.HomeFragment;

public final class HomeFragmentCall implements Function0 {
    public final int variant;
    public final HomeFragment fragment;
    public final int position;
    public final Integer value;

    public HomeFragmentCall(HomeFragment homeFragment, int i, Integer num, int i2) {
        this.variant = i2;
        this.fragment = homeFragment;
        this.position = i;
        this.value = num;
    }

    @Override // unnamed.Supplier
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return HomeFragment.selectOption(this.fragment, this.position, this.value);
            default:
                return HomeFragment.confirmOption(this.fragment, this.position, this.value);
        }
    }
}

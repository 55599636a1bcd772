/*
 * Callback that sends one value to a HomeFragment handler chosen by id, casting the value to the
 * type that handler expects.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.HomeFragment;

import java.util.List;

public final class HomeFragmentDispatcher implements Function1 {
    public final HomeFragment fragment;

    /**
     * 0 count, 1 items, 2 value, 3 hint result, and any other id goes to processHintResult.
     */
    public final int id;

    public HomeFragmentDispatcher(HomeFragment homeFragment, int i) {
        this.id = i;
        this.fragment = homeFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.id;
        HomeFragment homeFragment = this.fragment;
        // A value of the wrong type for the chosen id fails with ClassCastException.
        switch (i) {
            case 0:
                return HomeFragment.onCountUpdated(homeFragment, (Integer) obj);
            case 1:
                return HomeFragment.onItemsUpdated(homeFragment, (List) obj);
            case 2:
                return HomeFragment.onValueUpdated(homeFragment, (Long) obj);
            case 3:
                return HomeFragment.handleHintResult(homeFragment, (HintResult) obj);
            default:
                return HomeFragment.processHintResult(homeFragment, (HintResult) obj);
        }
    }
}

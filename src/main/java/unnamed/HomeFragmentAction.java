/*
 * Defers a home-screen action for one position until the supplier is invoked. Type 0 selects the
 * item and any other type handles back for it, and the result of the fragment call is returned as
 * is.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import com.evtavan.openheadunit.main.HomeFragment;

public final class HomeFragmentAction implements Function0 {
    public final int type;
    public final HomeFragment fragment;
    public final int position;

    public HomeFragmentAction(HomeFragment fragment, int position, int type) {
        this.type = type;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return HomeFragment.handleSelect(this.fragment, this.position);
            default:
                return HomeFragment.handleBack(this.fragment, this.position);
        }
    }
}

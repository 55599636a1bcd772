/*
 * Defers a home-screen action for one position until the supplier is invoked: the actions that
 * HomeActionDialog offers for a favourite slot. Type 0 picks a new target for the slot (change)
 * and any other type empties it (remove); Unit is returned.
 */
package unnamed;

import kotlin.Unit;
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
                this.fragment.pickFavorite(this.position);
                return Unit.INSTANCE;
            default:
                this.fragment.removeFavorite(this.position);
                return Unit.INSTANCE;
        }
    }
}

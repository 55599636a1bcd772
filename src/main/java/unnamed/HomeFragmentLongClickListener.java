/*
 * Forwards a long click to one of three static HomeFragment handlers chosen by the type given at
 * construction: 0 goes to the primary handler, 1 to the secondary, and any other value to the
 * fallback. The handler's return value says whether the click was consumed.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.HomeFragment;

public final class HomeFragmentLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final HomeFragment fragment;

    @Override
    public final boolean onLongClick(View view) {
        int type = this.type;
        HomeFragment fragment = this.fragment;
        switch (type) {
            case 0:
                return HomeFragment.onLongClickPrimary(fragment, view);
            case 1:
                return HomeFragment.onLongClickSecondary(fragment, view);
            default:
                return HomeFragment.onLongClickFallback(fragment, view);
        }
    }

    public HomeFragmentLongClickListener(HomeFragment homeFragment, int type) {
        this.type = type;
        this.fragment = homeFragment;
    }
}

/*
 * Forwards a long click on a HomeFragment item to one of two static handlers, picked by kind,
 * passing the stored index and the clicked view; the handler's boolean result is returned as the
 * consumed flag.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.HomeFragment;

public final class HomeLongClickListener implements View.OnLongClickListener {
    /**
     * 0 selects onAppLongClick (a slot holding an app); any other value selects onShortcutLongClick.
     */
    public final int kind;
    public final HomeFragment fragment;
    public final int index;

    public HomeLongClickListener(HomeFragment homeFragment, int index, int kind) {
        this.kind = kind;
        this.fragment = homeFragment;
        this.index = index;
    }

    @Override
    public final boolean onLongClick(View view) {
        int kind = this.kind;
        int index = this.index;
        HomeFragment homeFragment = this.fragment;
        switch (kind) {
            case 0:
                return HomeFragment.onAppLongClick(homeFragment, index, view);
            default:
                return HomeFragment.onShortcutLongClick(homeFragment, index, view);
        }
    }
}

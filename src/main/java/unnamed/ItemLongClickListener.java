/*
 * Long-click listener that routes by action. Action 0 goes to the app handler and action 1 to the
 * shortcut handler in HomeFragment, both with an Integer payload. Any other action goes to
 * AppDrawerAdapter.ViewHolder with an AppDrawerItem. owner and payload must have the types their
 * action expects, or the casts throw ClassCastException. The handler's boolean tells Android
 * whether the long click was consumed.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.AppDrawerAdapter;
import com.evtavan.openheadunit.main.AppDrawerItem;
import com.evtavan.openheadunit.main.HomeFragment;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int action;
    public final Object owner;
    public final Object payload;

    public ItemLongClickListener(
            int action,
            Object owner,
            Object payload) {
        this.action = action;
        this.owner = owner;
        this.payload = payload;
    }

    public final boolean onLongClick(View it) {
        switch (action) {
            case 0:
                return HomeFragment.onAppLongClick((HomeFragment) owner, (Integer) payload, it);
            case 1:
                return HomeFragment.onShortcutLongClick((HomeFragment) owner, (Integer) payload, it);
            default:
                return AppDrawerAdapter.ViewHolder.onItemLongClick((AppDrawerAdapter) owner, (AppDrawerItem) payload, it);
        }
    }
}

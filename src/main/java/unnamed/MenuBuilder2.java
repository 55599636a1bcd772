/*
 * An app menu: AppCompat's MenuBuilder, with the item-changed call SubMenuOpener makes, which
 * performs the item's action.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

public class MenuBuilder2 extends MenuBuilder {
    public MenuBuilder2(Context context) {
        super(context);
    }

    public boolean notifyItemChanged(MenuItem item, MenuPresenter presenter, int flags) {
        return performItemAction(item, presenter, flags);
    }

    public void suspendItemUpdates() {
        stopDispatchingItemsChanged();
    }

    public void resumeItemUpdates() {
        startDispatchingItemsChanged();
    }
}

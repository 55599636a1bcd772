/*
 * Turns ActionProvider visibility changes into a menu refresh: when a listener holder is set, its
 * delegate's menu is marked stale and told its items changed. isVisible is never read, and the
 * owner argument is not stored.
 */
package unnamed;

import android.view.ActionProvider;

public final class ActionProviderVisibilityListener implements ActionProvider.VisibilityListener {
    public final ActionProvider provider;
    public TypedHolder listener;

    public ActionProviderVisibilityListener(gl1 owner, ActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onActionProviderVisibilityChanged(boolean isVisible) {
        TypedHolder holder = this.listener;
        // listener starts null, so changes before it is assigned are ignored.
        if (holder != null) {
            MenuModel menu = ((MenuDescriptor) holder.delegate).menu;
            menu.itemsStale = true;
            menu.onItemsChanged(true);
        }
    }
}
